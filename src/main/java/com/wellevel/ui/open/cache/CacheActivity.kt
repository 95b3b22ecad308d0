/*
 * Shows an offline-cache screen listing the current user's online text books, each with the set of
 * cached chapter file names it has, and lets the user clear a book's cache and toggle download
 * notifications. When the screen is created, it sets up the list, observes the user's book rows
 * from the database, and filters and sorts them. On each change it rebuilds the per-book cache
 * sets in adapter.cacheChapters on an IO coroutine. Two LiveEventBus events push download progress
 * into the adapter and add newly saved chapters to those sets. initRecyclerView must run before
 * initBookData and observeLiveBus, since both use the lateinit adapter.
 */
package com.wellevel.ui.open.cache

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.core.content.BookContentFetcherCollection
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.wr.widget.RecyclerViewItemDecoration
import com.biko.reader.R
import com.wellevel.db.FavBook
import com.wellevel.firebase.AccountSyncService
import com.wellevel.ui.App
import com.wellevel.ui.open.widget.OpenTitleBar
import com.wellevel.util.ToastUtil
import com.wellevel.widget.SwipeItemLayout
import com.jeremyliao.liveeventbus.LiveEventBus

import io.allarix.biko.base.VMBaseActivity
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.help.BookHelp
import io.allarix.biko.utils.getPrefBoolean
import io.allarix.biko.utils.getViewModel
import io.allarix.biko.utils.putPrefBoolean

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.android.synthetic.main.act_download.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CacheActivity : VMBaseActivity<CacheViewModel>(R.layout.act_download),
    CacheAdapter.CallBack, Toolbar.OnMenuItemClickListener {

    /**
     * Read from the "topBookId" extra. The book whose srcId equals it, compared case-sensitively,
     * is pinned to the top of the list.
     */
    var topBookId: String? = null

    private var menu: Menu? = null

    private var booksLiveData: LiveData<List<FavBook>>? = null

    lateinit var adapter: CacheAdapter

    companion object {

        /**
         * The "topBookId" extra is only added when non-null, so a missing extra later reads back
         * as null and no book is pinned.
         */
        fun Instance(ctx: Context, topBookId: String?): Intent {
            val intent = Intent(ctx, CacheActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (topBookId != null) {
                intent.putExtra("topBookId", topBookId)
            }
            return intent
        }
    }

    private fun initBookData() {
        // Drops observers of any earlier LiveData, so repeated calls do not stack duplicate
        // observers.
        booksLiveData?.removeObservers(this@CacheActivity)
        booksLiveData = App.INSTANCE.dbHelper
            .favBookDao()
            .observeNoGroup(AccountSyncService.getCurrentUserID())
        // Runs on every emission of the user's books; only books passing isOnLineTxtBook are kept.
        booksLiveData?.observe(this@CacheActivity) {
            val finalList = arrayListOf<FavBook>()
            it.forEach { temp ->
                if (temp.isOnLineTxtBook()) {
                    finalList.add(temp)
                }
            }
            // The current time is used as the pinned book's sort key, so it outranks every past
            // readTime. For example, with readTimes 500 and 900 and a pinned book at 100, the
            // order is pinned, 900, 500.
            val timestamp = System.currentTimeMillis()
            // The book given as topBookId sorts first, the others by read time
            val list = finalList.sortedByDescending { book ->
                if (!topBookId.isNullOrEmpty() && topBookId.equals(book.srcId, false)) {
                    timestamp
                } else {
                    book.readTime
                }
            }
            adapter.setItems(list)
            // Rebuilds the cache sets for the new list each time the database emits.
            initCacheSize(list)
        }
    }

    private fun initCacheSize(books: List<FavBook>) {
        // File listing and chapter queries run off the main thread; each emission starts a new
        // coroutine.
        launch(Dispatchers.IO) {
            books.forEach { book ->
                val tempCacheSet = HashSet<String>()
                // For open books, only cache files that match a chapter in the chapter table are
                // counted. If 5 files exist but only 3 match listed chapters, the set holds 3.
                // Other books count every cache file.
                if (book.isOpenBook()) {
                    val tempList = BookContentFetcherCollection.listAllChapterCacheFileNames(
                        book.dbId,
                        book.srcId
                    )
                    // Open books keep the "260__" prefix in srcId; the chapter table uses the bare URL
                    val bookUrl = book.srcId.replace("260__", "")
                    val bookChapters = App.INSTANCE.db.bookChapterDao().getChapterList(bookUrl)
                    bookChapters.forEach { chapter ->
                        val temp = BookContentFetcherCollection.chapterCacheName(
                            book.srcId,
                            chapter.chapterId()
                        )
                        if (tempList.contains(temp)) {
                            tempCacheSet.add(temp)
                        }
                    }
                } else {
                    tempCacheSet.addAll(
                        BookContentFetcherCollection.listAllChapterCacheFileNames(
                            book.dbId,
                            book.srcId
                        )
                    )
                }
                // Keyed by srcId, which is the same key the "saveContent" handler looks up; the
                // set replaces any earlier one.
                adapter.cacheChapters[book.srcId] = tempCacheSet
                // The whole list is refreshed with payload true after each book, so n books cause
                // n refreshes.
                withContext(Dispatchers.Main) {
                    adapter.notifyItemRangeChanged(0, adapter.actualItemCount, true)
                }
            }
        }
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this@CacheActivity)
        adapter = CacheAdapter(this@CacheActivity, this)
        recycler_view.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault())
        recycler_view.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(App.INSTANCE().applicationContext));
        recycler_view.adapter = adapter
    }

    override fun getViewModel(): CacheViewModel = getViewModel(CacheViewModel::class.java)

    /**
     * Adapter callback. Clearing runs on IO, then only row pos is refreshed once the loading
     * dialog is dismissed.
     */
    override fun clearBookCache(dbId: String, srcId: String, pos: Int) {
        showLoading("开始清理")
        launch(Dispatchers.IO) {
            BookHelp.clearBookCache(dbId, srcId)
            withContext(Dispatchers.Main) {
                dismissLoading()
                ToastUtil.showToast("缓存清理成功")
                adapter.notifyItemChanged(pos)
            }
        }
    }

    fun observeLiveBus() {
        // The bus delivers an untyped ConcurrentHashMap, which is cast to chapter sets per key
        // before being handed to the adapter.
        arrayOf("upDownload").forEach {
            LiveEventBus.get(it, ConcurrentHashMap::class.java)
                .observe(this, Observer { temp ->
                    adapter.setDownloadMap(temp as ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>)
                    adapter.notifyItemRangeChanged(0, adapter.actualItemCount, true)
                })
        }
        // A saved chapter is added only to a set that already exists. Books with no computed set
        // yet are ignored.
        arrayOf("saveContent").forEach { key ->
            LiveEventBus
                .get(key, BookChapter::class.java)
                .observe(this@CacheActivity, Observer { bookChapter ->
                    if (bookChapter.isOpenBook()) {
                        // Open-book chapters carry the bare URL, so the "260__" prefix is restored
                        // to match the srcId key used in initCacheSize.
                        val bookUrl = "260__" + bookChapter.bookUrl
                        val cacheSet = adapter.cacheChapters[bookUrl]
                        if (cacheSet != null) {
                            val tempChapterCache =
                                BookContentFetcherCollection.chapterCacheName(
                                    bookUrl,
                                    bookChapter.chapterId()
                                )
                            cacheSet.add(tempChapterCache)
                        }
                    } else {
                        val cacheSet = adapter.cacheChapters[bookChapter.bookUrl]
                        if (cacheSet != null) {
                            val tempChapterCache =
                                BookContentFetcherCollection.chapterCacheName(
                                    bookChapter.bookUrl,
                                    bookChapter.chapterId()
                                )
                            cacheSet.add(tempChapterCache)
                        }
                    }
                })
        }
    }

    /**
     * topBookId must be read before initBookData, because the first sort uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        title_bar.setTitle(getString(R.string.str_offline))
        topBookId = intent.getStringExtra("topBookId")
        QMUIStatusBarHelper.translucent(this@CacheActivity, 0x44000000)
        initRecyclerView()
        initBookData()
        observeLiveBus()
    }

    override fun onCompatCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.cache_manage, menu)
        title_bar.toolbar.setOnMenuItemClickListener(this)
        val downloadMenu = menu.findItem(R.id.menu_download_notifation)
        if (downloadMenu != null) {
            // The notification option defaults to on when the preference has never been set.
            downloadMenu.isChecked =
                getPrefBoolean(
                    "showDownloadNotifaction",
                    true
                )
        }
        return super.onCompatCreateOptionsMenu(menu)
    }

    override fun onCompatOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return super.onCompatOptionsItemSelected(item)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item?.let {
            when (item.itemId) {
                R.id.menu_download_notifation -> {
                    // Stores the negated current state, then flips the item so both agree.
                    // App.INSTANCE.showNotice mirrors the new checked state.
                    putPrefBoolean(
                        "showDownloadNotifaction",
                        !item.isChecked
                    )
                    item.isChecked = !item.isChecked
                    App.INSTANCE.showNotice = item.isChecked
                }
            }
        }
        // Returning false leaves the click unconsumed for other handlers.
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Keeps the latest menu reference each time the menu is prepared.
        this.menu = menu
        return super.onPrepareOptionsMenu(menu)
    }
}
