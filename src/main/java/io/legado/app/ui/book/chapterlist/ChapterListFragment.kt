/*
 * Shows a book's table of contents in a RecyclerView and opens the chapter the user taps, sharing
 * the activity-scoped OpenBookIndexViewModel with its host. onFragmentCreated registers the
 * fragment as the view model's chapter callback, builds the adapter around the last-read chapter,
 * wires the refresh button and then starts observing load state. When dirLoadState emits an empty
 * message, the chapter rows are observed from the database and pushed to the adapter; a non-empty
 * message closes the activity and shows that message as a toast. Cached chapter file names are
 * gathered off the main thread, and "saveContent" events add one more name and redraw its row.
 * Search swaps the observed LiveData for a filtered query, while sort order is rebuilt from the
 * kept copy in chapterList.
 */
package io.legado.app.ui.book.chapterlist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.Chapter
import com.app.core.rom.AndroidP
import com.app.core.utils.DateFormatUtil
import com.app.core.wr.widget.RecyclerViewItemDecoration
import com.biko.reader.R
import com.wellevel.ui.App
import com.wellevel.ui.open.OpenBookReadActivity
import com.wellevel.ui.open.TTSReaderActivity
import com.wellevel.ui.open.chapterlist.ChapterListAdapter
import com.wellevel.ui.open.chapterlist.OpenBookIndexActivity
import com.wellevel.util.ToastUtil
import com.wellevel.widget.XMViewUtil

import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.utils.getViewModelOfActivity
import io.allarix.biko.utils.observeEvent
import io.legado.app.base.VMBaseFragment
import io.legado.app.utils.visible

import java.util.Collections

import kotlinx.android.synthetic.main.ll_book_category_content_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChapterListFragment : VMBaseFragment<OpenBookIndexViewModel>(R.layout.ll_book_category_content_layout), ChapterListAdapter.Callback, OpenBookIndexViewModel.ChapterListCallBack {


    /**
     * Filled from the view model's readChater in onFragmentCreated; it is used to highlight the
     * current chapter and to scroll to it once.
     */
    var readChapter: Chapter? = null
    lateinit var adapter: ChapterListAdapter
    /**
     * Becomes true after the first list emission has scrolled, so later database updates do not
     * jump the list back.
     */
    private var scrollToDurChapter = false

    /**
     * The one LiveData currently feeding the adapter, either the full list or a search result; it
     * is unobserved before being replaced so two sources never overwrite each other.
     */
    private var tocLiveData: LiveData<List<BookChapter>>? = null
    /**
     * Unreversed copy of the full chapter list, which doRefresh reorders from.
     */
    private val chapterList = mutableListOf<BookChapter>()

    var isDirDesc: Boolean = false

    companion object {
        fun Instance(): ChapterListFragment {
            return ChapterListFragment()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initBook() {
        // A null or empty message means the directory loaded successfully.
        getOpenBookIndexViewModel().dirLoadState.observe(this, Observer {
            val activity = activity as OpenBookIndexActivity
            // The observer can fire after the activity is gone, so it returns early instead of
            // touching dialogs.
            if (AndroidP.isActivityDestroyed(activity)) return@Observer
            activity.dismissLoading()

            if (it.isNullOrEmpty()) {
                initDoc()
            } else {
                activity.finish()
                ToastUtil.showToast(it)
            }
        })

        getOpenBookIndexViewModel().dirLoading.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                val activity = activity as OpenBookIndexActivity
                if (!AndroidP.isActivityDestroyed(activity)) {
                    activity.showLoading(it)
                }
            }
        })

        launch {
            // With no book yet, neither the cache scan nor the directory load starts.
            val book = getOpenBookIndexViewModel().book.value ?: return@launch
            book.let {
                initCacheFileNames(it)
                getOpenBookIndexViewModel().loadDir()
            }
        }
    }

    private fun initCacheFileNames(book: Book) {
        // The cache listing may touch storage, so it runs on IO and only the adapter notification
        // returns to Main.
        launch(Dispatchers.IO) {
            adapter.cacheFileNames.addAll(BookContentFetcherCollection.listAllChapterCacheFileNames(
                book.dbIdSafty,
                "260__" + book.bookUrl
            ))
            withContext(Dispatchers.Main) {
                // Passes true as payload so rows rebind their cache marker without a full redraw.
                adapter.notifyItemRangeChanged(0, adapter.actualItemCount, true)
            }
        }
    }

    private fun initDoc() {
        tocLiveData?.removeObservers(viewLifecycleOwner)
        tocLiveData =
            App.INSTANCE().db.bookChapterDao().observeByBook(getOpenBookIndexViewModel().bookUrl)

        ll_info.visibility = View.GONE

        tocLiveData?.observe(viewLifecycleOwner, {
            chapterList.clear()
            // The copy is taken before any reversal, so chapterList keeps database order.
            chapterList.addAll(it)
            var itemList: List<BookChapter> = it
            if (isDirDesc) {
                Collections.reverse(itemList);
            }
            adapter.setItems(itemList)
            getOpenBookIndexViewModel().book.value?.let { book ->
                ll_info.visibility = View.VISIBLE
                // A non-positive totalChapterNum falls back to the row count, e.g. 0 with 120 rows
                // shows 120.
                var sCount =
                    if (book.totalChapterNum <= 0) itemList.size else book.totalChapterNum
                if (sCount > 0) {
                    XMViewUtil.setText(txt_info, "共" + sCount + "章")
                    // latestChapterTime is multiplied by 1000, treating it as seconds for a
                    // millisecond formatter.
                    XMViewUtil.setText(
                        txt_update_time,
                        ("上次更新：" + DateFormatUtil.formatDateInMillSecond(book.latestChapterTime * 1000))
                    )
                }
            }
            // The last-read chapter is found by converting it to a BookChapter with the current
            // bookUrl and looking up its index in the shown items.
            if (!scrollToDurChapter) {
                val layoutManager = recyclerView.getLayoutManager()
                if (readChapter != null) {
                    layoutManager!!.scrollToPosition(adapter.getItems().indexOf(readChapter!!.toBookChapter(getOpenBookIndexViewModel().bookUrl)))
                }
                scrollToDurChapter = true
            }

        })
    }


    private fun initRecyclerView() {

        adapter = ChapterListAdapter(
            requireContext(),
            readChapter?.toBookChapter(getOpenBookIndexViewModel().bookUrl),
            this
        )
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault())
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.adapter = adapter
        //禁用滑动事件
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        // Keeps the fast scroller thumb permanently shown with a 10-unit touch width and left
        // margin.
        fast_scroller.setHidingEnabled(false)
        fast_scroller.touchIsDrawable(true)
        fast_scroller.setTouchTargetWidth(10)
        fast_scroller.setMarginLeft(10)
        fast_scroller.setDrawable(
            resources.getDrawable(R.drawable.fastscroller_thumb_drawable),
            resources.getDrawable(R.drawable.fastscroller_thumb_drawable)
        )
        fast_scroller.attachRecyclerView(recyclerView)
        fast_scroller.attachAdapter(adapter)
        fast_scroller.visible()
    }

    private fun initView() {
        btn_refresh.setOnClickListener {
            // The reload result comes back through dirLoadState, which calls initDoc again.
            getOpenBookIndexViewModel().loadDir()
        }

    }

    override fun observeLiveBus() {
        // Only events for this book's URL count; the cache name uses the same "260__" prefix as
        // the initial scan.
        observeEvent<BookChapter>("saveContent") { chapter ->
            getOpenBookIndexViewModel().book.value?.bookUrl?.let {
                if (chapter.bookUrl == it) {
                    adapter.cacheFileNames.add(
                        BookContentFetcherCollection.chapterCacheName(
                            "260__" + it,
                            chapter.chapterId()
                        )
                    )
                    // Matched by chapter index rather than position, because the shown list may be
                    // reversed or filtered.
                    val pos = adapter.getItems().indexOfFirst { item -> item.index == chapter.index }
                    if (pos >= 0) adapter.notifyItemChanged(pos, true)
                }
            }
        }
    }

    /**
     * Picks the TTS reader or the normal reader from ttsFlag, passing the "260__"-prefixed URL,
     * then finishes the index activity; nothing happens without a loaded book.
     */
    override fun openChapter(bookChapter: BookChapter) {
        getOpenBookIndexViewModel().book.value?.let { book ->
            if (getOpenBookIndexViewModel().ttsFlag) {
                startActivity(
                    TTSReaderActivity.InstanceForDirectory(
                        requireContext(), "260__" + book.bookUrl,
                        book.name, book.author,
                        bookChapter.toChapter()
                    )
                )
            } else {
                startActivity(
                    OpenBookReadActivity.InstanceForDirectory(
                        requireContext(), "260__" + book.bookUrl,
                        book.name, book.author,
                        bookChapter.toChapter()
                    )
                )
            }
            activity?.finish()
        }

    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // Registered first so the view model can call back into this fragment.
        getOpenBookIndexViewModel().chapterCallBack = this

        // Must be set before initRecyclerView, since the adapter receives it at construction.
        readChapter = getOpenBookIndexViewModel().readChater
        initRecyclerView()

        initView()
        initBook()
    }

    /**
     * Reports false while the book has not loaded.
     */
    override fun isLocalBook(): Boolean {
        getOpenBookIndexViewModel().book.value?.let {
            return it.isLocalBook
        }
        return false
    }

    /**
     * Resolved against the activity, so every call returns the instance the activity and other
     * fragments share.
     */
    protected fun getOpenBookIndexViewModel() =
        getViewModelOfActivity(this, OpenBookIndexViewModel::class.java)

    override fun getViewModel(): ViewModel? {
        return getOpenBookIndexViewModel()
    }

    fun doRefresh(isDesc: Boolean) {
        // The order flag is stored before rebuilding, so later list emissions in initDoc reverse
        // too.
        if (!isDirLoaded()) return
        this.isDirDesc = isDesc
        // Reverses a fresh copy, leaving chapterList in database order for the next toggle.
        var itemList: MutableList<BookChapter> = mutableListOf<BookChapter>()
        itemList.addAll(chapterList)
        if (isDirDesc) {
            Collections.reverse(itemList);
        }
        adapter.setItems(itemList)
        try {
            // Both calls bring the first row to the top; any failure is only printed.
            recyclerView.scrollToPosition(0)
            (recyclerView.getLayoutManager() as LinearLayoutManager?)!!.scrollToPositionWithOffset(
                0,
                0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否目录加载完毕
     */
    fun isDirLoaded(): Boolean {
        return true
    }

    /**
     * The JvmName keeps this getter's JVM name from clashing with the isDirLoaded() function.
     */
    val isDirLoaded: Boolean
        @JvmName("isDirLoadedProp") get() = isDirLoaded()

    override fun startChapterListSearch(newText: String?) {
        // A blank query restores the full, order-aware list; search results are shown unreversed
        // and leave chapterList untouched.
        if (newText.isNullOrBlank()) {
            initDoc()
        } else {
            tocLiveData?.removeObservers(viewLifecycleOwner)
            tocLiveData = App.INSTANCE().db.bookChapterDao()
                .liveDataSearch(getOpenBookIndexViewModel().bookUrl, newText)
            tocLiveData?.observe(viewLifecycleOwner, Observer {
                adapter.setItems(it)
            })
        }
    }
}
