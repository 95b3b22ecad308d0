/*
 * Shows search results for a key passed in the launching Intent. On creation it pads the title bar
 * for a translucent status bar, builds the list, subscribes to the view model's LiveData and then
 * starts the search. Results flow from searchBookLiveData into SearchAdapter, while
 * isSearchLiveData switches the progress bar and stop button. Reaching the list's end asks the
 * view model to search again, and tapping an item looks up the book and opens
 * OpenBookInfoActivity.
 */
package com.wellevel.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.core.PApp
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.wr.widget.RecyclerViewItemDecoration
import com.biko.reader.R
import com.wellevel.ui.App
import com.wellevel.ui.open.OpenBookInfoActivity
import com.wellevel.ui.widget.theme.Selector
import com.mario.MarioResourceHelper
import io.allarix.biko.AppPattern
import io.allarix.biko.base.VMBaseActivity
import io.allarix.biko.data.entities.SearchBook
import io.allarix.biko.utils.ColorUtils
import io.allarix.biko.utils.getViewModel
import io.allarix.biko.utils.splitNotBlank
import io.legado.app.utils.invisible
import io.legado.app.utils.visible
import kotlinx.android.synthetic.main.act_open_search.*

class OpenSearchResultActivity : VMBaseActivity<SearchViewModel>(R.layout.act_open_search),
        SearchAdapter.CallBack {
    companion object {
        /**
         * A null searchKey is stored as is and read back later as an empty string. NEW_TASK lets a
         * non-activity context start this screen, and CLEAR_TOP closes any activities above an
         * existing instance in the task.
         */
        fun InstanceForNovel(ctx: Context?, searchKey: String?): Intent? {
            val intent = Intent(ctx, OpenSearchResultActivity::class.java)
            intent.putExtra("searchKey", searchKey)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }


    override fun getViewModel(): SearchViewModel {
        return getSearchViewModel()
    }

    // initRecyclerView must run before initLiveData, because the result observer calls the
    // lateinit adapter, which would throw if it were not yet assigned.
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        applyTranslucentStatusBar()
        titleBar.hideRightView()
        titleBar.setLeftImageViewOnClickListener { onBackPressed() }
        initRecyclerView()
        initLiveData()
        initOtherView()
        // A missing extra becomes an empty string and is still passed to search.
        val searchKey = intent.getStringExtra("searchKey") ?: ""
        titleBar.setMiddleText(searchKey)
        getSearchViewModel().search(searchKey)
    }

    lateinit var adapter: SearchAdapter
    // Rebuilt on each emission of the enabled group list. The linked set keeps first-seen order
    // and drops duplicates, so splits of [A, B] and [B, C] give A, B, C.
    private var groups = linkedSetOf<String>()

    private fun initLiveData() {
        App.INSTANCE().db.bookSourceDao().liveGroupEnabled().observe(this, Observer {
            groups.clear()
            it.map { group ->
                groups.addAll(group.splitNotBlank(AppPattern.splitGroupRegex))
            }
        })
        getSearchViewModel().searchBookLiveData.observe(this, Observer {
            upSearchItems(it)
        })

        // True means a search is running, so the progress bar and stop button are shown. False
        // hides them again.
        getSearchViewModel().isSearchLiveData.observe(this, Observer {
            if (it) {
                startSearch()
            } else {
                searchFinally()
            }
        })
    }

    private fun initOtherView() {
        val background = resources.getColor(R.color.colorPrimaryDark)
        fb_stop.backgroundTintList = Selector.colorBuild()
                .setDefaultColor(background)
                .setPressedColor(ColorUtils.darkenColor(background))
                .create()
        // The progress bar is turned off at once instead of waiting for isSearchLiveData to report
        // false.
        fb_stop.setOnClickListener {
            getSearchViewModel().stop()
            refresh_progress_bar.setAutoLoading(false)
        }
    }

    private fun initRecyclerView() {
        adapter = SearchAdapter(this, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        val itemDecoration = RecyclerViewItemDecoration.instanceForDefault()
        recycler_view.addItemDecoration(itemDecoration)
        recycler_view.adapter = adapter
        //解决搜索结果不置顶问题
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // Only inserts at the head scroll the list back to the top. Items added anywhere
                // else leave the scroll position unchanged.
                if (positionStart == 0) {
                    recycler_view.scrollToPosition(0)
                }
            }
        })
        //滑到底部时继续搜索
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This check is false once nothing is left below, and it fires on every scroll
                // event at the bottom, so scrollToBottom must guard against repeated calls.
                if (!recyclerView.canScrollVertically(1)) {
                    scrollToBottom()
                }
            }
        })
    }

    private fun scrollToBottom() {
        // Passes an empty string rather than the key. The loading check blocks overlapping
        // searches, and the stored-key check stops this from running before any key is set.
        if (getSearchViewModel().isLoading == false && getSearchViewModel().searchKey.length > 0) {
            getSearchViewModel().search("")
        }
    }

    private fun searchFinally() {
        refresh_progress_bar.setAutoLoading(false)
        fb_stop.invisible()
    }

    private fun startSearch() {
        refresh_progress_bar.setAutoLoading(true)
        fb_stop.visible()
    }

    // Locks on the activity instance, so concurrent calls replace the adapter's items one at a
    // time.
    @Synchronized
    private fun upSearchItems(items: List<SearchBook>) {
        adapter.setItems(items)
    }

    protected fun getSearchViewModel(): SearchViewModel {
        return getViewModel(this, SearchViewModel::class.java)
    }

    // Height and top padding both grow by the status bar height, so a 48px bar under a 24px status
    // bar becomes 72px with its content pushed below the status bar. Nothing changes when
    // translucency is unsupported.
    protected fun applyTranslucentStatusBar() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp())
            val layoutParams = titleBar.getLayoutParams()
            layoutParams.height = layoutParams.height + statusbarHeight
            titleBar.setLayoutParams(layoutParams)
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusbarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom())
            QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark))
        }
    }

    override fun showBookInfo(name: String, author: String) {
        // The lookup answers through a callback. A null result opens nothing.
        getSearchViewModel().getSearchBook(name, author) {
            it?.let {
                startActivity(OpenBookInfoActivity.Instance(this, it.bookUrl, it.name, it.author))
            }
        }
    }
}
