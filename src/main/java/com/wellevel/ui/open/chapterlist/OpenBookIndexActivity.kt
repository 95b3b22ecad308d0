/*
 * Shows a book's chapter list and its bookmarks as two tabs over a view pager, once the view model
 * has loaded the book. Intent extras built by the companion functions are read in
 * onActivityCreated. That method checks them, derives bookUrl, observes the view model's book and
 * then calls initBook; only a non-null book builds the pager. The pager adapter creates the
 * fragments and stores them in fields that the tab listeners read, so those fields stay null until
 * the pager creates the pages. The menu's search view hides the tabs while it is open and sends
 * typed text to bookmark or chapter search, depending on the selected tab.
 */
package com.wellevel.ui.open.chapterlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.app.core.content.Chapter
import com.app.core.qmui.QMUIStatusBarHelper
import com.biko.reader.R
import com.wellevel.ui.BookmarkPageFragment
import com.wellevel.util.ToastUtil
import com.wellevel.widget.XMViewUtil
import com.google.android.material.tabs.TabLayout
import io.allarix.biko.base.VMBaseActivity
import io.allarix.biko.utils.getViewModel
import io.legado.app.ui.book.chapterlist.ChapterListFragment
import io.legado.app.ui.book.chapterlist.OpenBookIndexViewModel
import io.legado.app.utils.gone
import io.legado.app.utils.visible
import kotlinx.android.synthetic.main.open_book_index_act.*

/**
 * 开源阅读的目录界面
 */

class OpenBookIndexActivity : VMBaseActivity<OpenBookIndexViewModel>(R.layout.open_book_index_act) {

    // Set in onCompatCreateOptionsMenu and null before it, which is why onBackPressed uses a safe
    // call on it.
    private var searchView: SearchView? = null

    override fun createViewModel(): OpenBookIndexViewModel {
        return getViewModel(OpenBookIndexViewModel::class.java)
    }

    // Assigned by the adapter's getItem, not here, so every listener checks it for null before
    // use.
    var chapterListFragment: ChapterListFragment? = null
    var bookmarkListFragment: BookmarkPageFragment? = null
    // The source id with every "260__" removed; getItem prefixes it again for the bookmark
    // fragment.
    var bookUrl : String?= null
    var bookOrigin : String? = null

    // The book observer calls this when a non-null book arrives; it swaps the loading view for the
    // pager.
    fun initViewPager() {
        loadView.gone()
        view_pager.visible()
        view_pager.adapter = TabFragmentPageAdapter(supportFragmentManager)
        // Keeps the selected tab in step with swipes, while the tab listener below keeps the pager
        // in step with taps.
        view_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.setOnTabSelectedListener(
            object : TabLayout.ViewPagerOnTabSelectedListener(view_pager){

                // Tapping the already selected chapter tab flips the sort order. Example: the
                // custom view is unselected, so newState is true, the title shows the descending
                // label, and doRefresh(true) runs; a second tap sets it back to false.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    if (tab.position == 0 && chapterListFragment != null) {
                        val customView = tab.customView
                        val ivSort = customView!!.findViewById<ImageView>(R.id.iv_sort)
                        val txtTitle = customView.findViewById<TextView>(R.id.txt_title)
                        val listFrag = chapterListFragment
                        if (listFrag != null) {
                            // Until the chapter list is loaded, a reselect does not toggle and
                            // only resets the title to the plain label.
                            if (listFrag.isDirLoaded) {
                                val newState = !customView.isSelected
                                customView.isSelected = newState
                                ivSort.isSelected = newState
                                XMViewUtil.setText(
                                    txtTitle,
                                    if (newState) "目录(倒序)" else "目录(正序)"
                                )
                                listFrag.doRefresh(newState)
                            } else {
                                customView.isSelected = false
                                XMViewUtil.setText(txtTitle, "目录")
                            }
                        }
                    }
                }


                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Overriding onTabSelected without calling super drops the pager switch that
                    // ViewPagerOnTabSelectedListener would do, so it is done here.
                    view_pager.currentItem = tab.position
                    if (tab.position == 0 && chapterListFragment != null) {
                        val customView = tab.customView
                        val imageView = customView!!.findViewById<ImageView>(R.id.iv_sort)
                        val txtTitle = customView.findViewById<TextView>(R.id.txt_title)
                        val firFrag = chapterListFragment
                        if (firFrag != null) {
                            customView.isSelected = false
                            XMViewUtil.setText(txtTitle, "目录(正序)")
                            customView.isSelected = false
                            imageView.isSelected = false
                            // Moving onto the chapter tab always resets it to ascending order,
                            // whatever order was shown before.
                            firFrag.doRefresh(false)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

            })
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this, 1140850688)
        tab_layout.isTabIndicatorFullWidth = false
        val indexTab = tab_layout.newTab()
        // The first tab uses a custom view that holds the sort icon and title, which the tab
        // listeners look up by id.
        val indexTabView = LayoutInflater.from(applicationContext).inflate(R.layout.ss_read_index_tab_1, null)
        indexTab.customView = indexTabView
        XMViewUtil.setText(indexTabView.findViewById<TextView>(R.id.txt_title), "目录(正序)")
        tab_layout.addTab(indexTab)
        tab_layout.addTab(tab_layout.newTab().setText(
            XMViewUtil.localeString("书签"))
        )

        // The book id, per the inline note; it is required, together with bookOrigin, by the check
        // below.
        val srcId = intent.getStringExtra("srcBookId") // 图书id
        bookOrigin = intent.getStringExtra("bookOrigin")
        var chapter: Chapter? = null
        // Stays null when newIntent left out read_chapter because no chapter was given.
        intent.getSerializableExtra("read_chapter")?.let {
            chapter = it as Chapter
        }
        // The listening flag goes to the view model before loading starts and is false when the
        // extra is absent.
        createViewModel().setTtsFlag(intent.getBooleanExtra("tts",false))

        // A missing or empty id or origin shows a parameter-error toast and closes the screen
        // before anything loads.
        if (srcId.isNullOrEmpty() || bookOrigin.isNullOrEmpty()) {
            ToastUtil.showToast("参数错误")
            finish()
            return
        }
        bookUrl = srcId.replace("260__","")

        // Shows the loading view until the book observer reports a result.
        loadView.visible()
        view_pager.gone()
        // Registered before initBook, so the book it publishes reaches this observer; a null book
        // shows a failure toast and closes the screen.
        createViewModel().book.observe(this, Observer {
            if (it != null) {
                initViewPager()
            } else {
                ToastUtil.showToast("获取图书信息失败")
                finish()
            }
        })
        createViewModel().initBook(bookUrl!!, bookOrigin!!, chapter)
    }

    override fun onBackPressed() {
        // A hidden tab bar means the search view is expanded, so Back collapses the search and
        // restores the tabs instead of leaving.
        if (tab_layout.visibility == View.GONE) {
            searchView?.onActionViewCollapsed()
            tab_layout.visible()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCompatCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_view, menu)
        val searchItem: MenuItem = menu.findItem(R.id.menu_search)
        searchView = searchItem.actionView as SearchView
        // Letting the search view reach the screen width allows the expanded field to span the
        // toolbar.
        searchView?.maxWidth = resources.displayMetrics.widthPixels
        searchView?.onActionViewCollapsed()

        searchView?.setOnCloseListener(object : SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                tab_layout.visible()
                return false
            }
        })
        // Opening the search hides the tabs; the close listener and onBackPressed show them again.
        searchView?.setOnSearchClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                tab_layout.gone()
            }

        })
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Every text change starts a search, on bookmarks when tab 1 is selected and on
            // chapters otherwise; returning false leaves default handling to the SearchView.
            override fun onQueryTextChange(newText: String): Boolean {
                if(tab_layout.selectedTabPosition == 1){
                    createViewModel().startBookmarkSearch(newText)
                }else{
                    createViewModel().startChapterListSearch(newText)
                }
                return false
            }

        })
        return super.onCompatCreateOptionsMenu(menu)
    }

    inner class TabFragmentPageAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            // Any position other than 1 gives the chapter list; getCount limits positions to 0 and
            // 1.
            if (position != 1) {
                chapterListFragment = ChapterListFragment.Instance()
                return chapterListFragment as ChapterListFragment
            } else {
                // Example: srcBookId "260__abc" becomes bookUrl "abc", and the bookmark fragment
                // receives "260__abc" again.
                bookmarkListFragment = BookmarkPageFragment.Instance("260__$bookUrl")
                return bookmarkListFragment as BookmarkPageFragment
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            if (position != 1) {
                return XMViewUtil.localeString("目录")
            } else {
                return XMViewUtil.localeString("书签")
            }
        }
    }

    override fun getViewModel(): ViewModel {
        return createViewModel()
    }

    companion object {

        /**
         * Differs from Instance only in passing true for the listening flag.
         */
        fun InstanceForTTS(ctx: Context?, srcBookId: String?, bookOrigin: String?,title: String?,readChapter: Chapter?): Intent {
            return newIntent(ctx, srcBookId, bookOrigin, title, readChapter, true)
        }

        fun Instance(ctx: Context?, srcBookId: String?, bookOrigin: String?,title: String?,readChapter: Chapter?): Intent {
            return newIntent(ctx, srcBookId, bookOrigin, title, readChapter, false)
        }

        /**
         *
         * @param srcBookId         开源阅读中的图书id
         * @param bookOrigin        来源
         * @param title             图书名字
         * @param readChapter    读到的章节
         * @param tts 是否为听书
         */
        fun newIntent(ctx: Context?, srcBookId: String?, bookOrigin: String?,title: String?,readChapter: Chapter?,
                              tts: Boolean? = false): Intent {
            val intent = Intent(ctx, OpenBookIndexActivity::class.java)
            intent.putExtra("srcBookId", srcBookId)
            intent.putExtra("bookOrigin", bookOrigin)
            intent.putExtra("bookName",title)
            intent.putExtra("tts",tts)
            // A null chapter adds no extra, so the activity finds nothing under read_chapter.
            if(readChapter!=null){
                intent.putExtra("read_chapter",readChapter)
            }
            return intent
        }

    }

}
