/*
 * Shows a book's detail page: cover with a blurred backdrop, name, author, category, intro, a
 * shelf toggle, a read button, shuffled recommendations and the newest comments. onActivityCreated
 * reads the launch extras (a stored JsReadInfo or a URL, name and author), attaches observers to
 * the view model's LiveData and only then calls initData. When bookData arrives, bindBookInfo
 * fills the page and asks the view model for recommendations and, if the server info allows,
 * comments; their observers fill the lower sections. Shelf state comes from ShelfDataHelper and
 * read history from the app's dbHelper, both queried again in onResume. Click handlers read
 * bookData.value at click time, so they do nothing until a book has loaded.
 */
package com.wellevel.ui.open

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.core.PApp
import com.app.core.content.BaseBookContentFetcher
import com.app.core.content.ShelfDataHelper
import com.app.core.js.JsVo
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.utils.ContentUtils
import com.app.core.utils.DateFormatUtil
import com.app.core.utils.ListUtil
import com.app.core.utils.LogUtil
import com.app.core.vo.ListBook
import com.app.core.wr.widget.RecyclerViewItemDecoration
import com.aws.dao.business.CommentDao
import com.biko.reader.R
import com.wellevel.db.BookData
import com.wellevel.db.FavBook
import com.wellevel.db.NovelReadRecord
import com.wellevel.firebase.AccountSyncService
import com.wellevel.firebase.AuthUiActivity
import com.wellevel.ui.App
import com.wellevel.ui.AppParamUtils
import com.wellevel.ui.BookIndexActivity
import com.wellevel.ui.CommentsListActivity
import com.wellevel.ui.NewCommentActivity
import com.wellevel.ui.open.changesource.ChangeSourceDialog
import com.wellevel.ui.open.chapterlist.OpenBookIndexActivity
import com.wellevel.util.ToastUtil
import com.wellevel.widget.XMViewUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import io.allarix.biko.base.VMBaseActivity
import io.allarix.biko.data.entities.BaseBook
import io.allarix.biko.data.entities.Book
import io.allarix.biko.utils.GSON
import io.allarix.biko.utils.getViewModel
import io.legado.app.utils.gone
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import java.util.Collections
import java.util.Comparator
import java.util.HashSet
import java.util.Locale

import kotlinx.android.synthetic.main.act_open_book_info.*

import org.greenrobot.eventbus.EventBus

/**
 * Detail screen backed by OpenBookInfoViewModel; as ChangeSourceDialog's callback it supplies the
 * current book through getOldBook and takes the chosen one through changeTo.
 */
class OpenBookInfoActivity : VMBaseActivity<OpenBookInfoViewModel>(R.layout.act_open_book_info),
    ChangeSourceDialog.CallBack {

    /**
     * Returns the same view model that getOpenBookViewModel fetches, so the base class and this
     * activity work on one shared state.
     */
    override fun getViewModel(): OpenBookInfoViewModel {
        return getOpenBookViewModel()
    }
    // 260__/xiaoshuo/12/12817/1/
    val reg = "\\d+__[\\s\\S]+".toRegex()
    /**
     * Recommended books after de-duplication, removal of the current book and shuffling; rebuilt
     * by initRecommendBooksView and reshuffled in place by doHyh.
     */
    private val recommendLists: MutableList<ListBook> = mutableListOf()
    private val commentsList: MutableList<CommentDao> = mutableListOf()

    companion object {
        // Builds a launch intent for the URL path; onActivityCreated finishes at once unless both
        // bookUrl and bookName are non-empty, since no jsReadInfoKey is set here.
        fun Instance(
            ctx: Context?,
            fullBookUrl: String?,
            bookName: String?,
            author: String?
        ): Intent? {
            var intent = Intent(ctx, OpenBookInfoActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("bookUrl", fullBookUrl)
            intent.putExtra("bookName", bookName)
            intent.putExtra("author", author)
            return intent
        }

        fun InstanceForJSBookInfo(ctx: Context?, jsBookInfo: JsVo.JsBookInfo) : Intent? {
            val intent = Intent(ctx, OpenBookInfoActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // replace removes every occurrence of the prefix, not just a leading one, e.g.
            // "260__/x/1/" becomes "/x/1/"; the prefix is added back before the index or reader
            // screens are opened.
            val bookUrl = jsBookInfo.bookId.replace("260__", "")
            // The Intent carries only this key; the book, as the JsReadInfo that onActivityCreated
            // reads, is stored in AppParamUtils under it. The hash code and the current millis keep
            // keys from two quick launches distinct.
            val jsReadInfoKey =
                "jsReadInfoKey" + jsBookInfo.hashCode() + System.currentTimeMillis().toString()
            AppParamUtils.put(jsReadInfoKey, JsVo.JsReadInfo().apply {
                bookId = bookUrl
                title = jsBookInfo.title
                author = jsBookInfo.author
                origin = jsBookInfo.origin
            })
            intent.putExtra("jsReadInfoKey", jsReadInfoKey)
            return intent
        }
    }

    @SuppressLint("PrivateResource")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The status bar goes translucent first, so fitsImmersion below has to push the title bar
        // down by the status bar height.
        QMUIStatusBarHelper.translucent(this, 0x44000000)

        fitsImmersion()
        val jsReadInfoKey: String? = intent.getStringExtra("jsReadInfoKey")
        val fullBookUrl: String? = intent.getStringExtra("bookUrl")
        val bookName: String? = intent.getStringExtra("bookName")
        val author: String? = intent.getStringExtra("author")

        // A key that is present but empty counts as absent, and the URL extras are used instead.
        val hasJsKey = (jsReadInfoKey.isNullOrEmpty().not())
        val jsReadInfo: JsVo.JsReadInfo? = if (hasJsKey) {
            val jsKey = jsReadInfoKey
            // The stored object is pulled under its key, and the as? cast turns a missing entry or
            // one of another type into null.
            val obj = AppParamUtils.pull(jsKey)
            obj as? JsVo.JsReadInfo
        } else {
            null
        }

        // On the JS path the title comes from the stored info, and any bookName extra is ignored.
        val title: String? = if (hasJsKey) {
            jsReadInfo?.title
        } else {
            bookName
        }

        // With stored JS info the page always goes ahead; otherwise both URL and title must be
        // non-empty, so a launch with a URL but no name finishes with a toast.
        if ((fullBookUrl.isNullOrEmpty() || title.isNullOrEmpty()) && jsReadInfo == null) {
            finish()
            ToastUtil.showToast("参数异常")
            return
        }
        // Source views stay hidden until bindBookInfo shows txt_source and txt_source_tip for a
        // loaded book.
        txt_change_source.gone()
        txt_source.gone()
        txt_source_tip.gone()

        titleBar.setMiddleText(title.toString())
        initClick()

        // Observers are attached before initData below, so the first bookData value reaches
        // bindBookInfo, which in turn starts the recommendation and comment loads watched here.
        getOpenBookViewModel().commentsListData.observe(this, Observer {
            initCommentView(it)
        })

        // Recommendations are shown only when at least three arrive; two or fewer, or null, hide
        // the whole section.
        getOpenBookViewModel().recommendBooks.observe(this, Observer {
            if (it != null) {
                v_recommend_loading.visibility= View.GONE
                if (it.size >= 3) {
                    v_recommend.visibility= View.VISIBLE
                    v_recommend_content.visibility= View.VISIBLE
                    initRecommendBooksView(it)
                } else {
                    v_recommend.visibility= View.GONE
                }
            } else {
                v_recommend.visibility= View.GONE
            }
        })

        // A failed recommendation load also closes any loading dialog and hides the section.
        getOpenBookViewModel().recommendBooksFailed.observe(this, Observer {
            dismissLoading()
            ToastUtil.showToast("网络错误，稍等")
            v_recommend.visibility= View.GONE
        })

        // A failed comment load hides the list and divider; the empty-comments view is left as it
        // was.
        getOpenBookViewModel().commentsFailed.observe(this, Observer {
            comments_recyleview.visibility= View.GONE
            comment_divider.visibility= View.GONE
        })

        getOpenBookViewModel().bookData.observe(this, Observer {
            bindBookInfo(it)
        })

        // Exactly one initData overload runs; on the URL path the validation above has already
        // ensured fullBookUrl is non-empty.
        if (jsReadInfo != null) {
            getOpenBookViewModel().initData(jsReadInfo)
        } else {
            getOpenBookViewModel().initData(fullBookUrl.toString(), title, author)
        }
    }

    private fun initClick() {
        txt_dir.setOnClickListener {
            val book = getOpenBookViewModel().bookData.value
            if (book != null) {
                // For a Book, isOpenBook picks the screen: a URL without the numeric prefix
                // pattern gets the prefix and opens OpenBookIndexActivity, and a matching one goes
                // to BookIndexActivity unchanged.
                if (book is Book) {
                    if (isOpenBook(book.bookUrl)) {
                        val bookUrl = "260__" + book.bookUrl
                        startActivity(
                            OpenBookIndexActivity.Instance(this, bookUrl, book.origin, book.name, null)
                        )
                    } else {
                        startActivity(
                            BookIndexActivity.Instance(
                                this,
                                book.bookUrl,
                                book.name,
                                null
                            )
                        )
                    }
                } else if (book is BookData) {
                    // For a BookData, the srcId prefix decides instead of isOpenBook; the prefixed
                    // branch passes bookUrl, while the other passes srcId as the book key.
                    val extra = book.srcId
                    if (extra.startsWith("260__")) {
                        val bookUrl = "260__" + book.bookUrl
                        startActivity(
                            OpenBookIndexActivity.Instance(
                                this,
                                bookUrl,
                                book.origin,
                                book.name,
                                null
                            )
                        )
                    } else {
                        startActivity(
                            BookIndexActivity.Instance(
                                this,
                                book.srcId,
                                book.name,
                                null
                            )
                        )
                    }
                }
            }
        }
        // Toggles shelf membership off the main thread through RxUtil.IO2Main; the emitted Boolean
        // is true when the book was removed and false when it was added, and onNext below updates
        // the button from it.
        btn_add_fav.setOnClickListener {
            val book = getOpenBookViewModel().bookData.value
            if (book != null) {
                RxUtil.IO2Main(ObservableOnSubscribe<Boolean> { emitter ->
                    if (ShelfDataHelper.isFavBook(book.dbIdSafty)) {
                        // A failing delete is only printed, so true is still emitted and the UI
                        // shows the book as removed.
                        try {
                            ShelfDataHelper.deleteBook(book.dbIdSafty)
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }
                        // true means the book was on the shelf and the delete was attempted.
                        emitter.onNext(true)
                    } else {
                        try {
                            // A Book goes through toBookData first; any other BaseBook type gives
                            // null, nothing is saved, but false is still emitted below.
                            val readBook = when(book) {
                                is Book -> FavBook.createFromFullBook(book.toBookData())
                                is BookData -> FavBook.createFromFullBook(book)
                                else -> null
                            }
                            // Reading progress from the current user's read record, if one exists,
                            // is copied onto the new shelf entry, so the shelf resumes at the same
                            // chapter and offset.
                            readBook?.let { it ->
                                App.INSTANCE.dbHelper.readRecordDao().getReadRecord(
                                    AccountSyncService.getCurrentUserID(),
                                    book.dbIdSafty
                                )?.apply {
                                    it.readChapterIdx = this.readChapterIdx
                                    it.readChapterId = this.readChapterId
                                    it.readChapterPid = this.readChapterPid
                                    it.readChapterBookId = this.readChapterBookId
                                    it.readChapterName = this.readChapterName
                                    it.readChapterUrl = this.readChapterUrl
                                    it.readOffset = this.readOffset
                                    it.srcId = this.srcId
                                }
                                ShelfDataHelper.createOrUpdateFavBook(it)
                            }
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }
                        // Emitted even when creating or saving the shelf entry threw, because the
                        // catch above only prints.
                        emitter.onNext(false)
                    }
                }).subscribe(object: EmptyObserver<Boolean>() {
                    // The loading dialog gets the Disposable so the operation is tied to that
                    // dialog.
                    override fun onSubscribe(d: Disposable) {
                        showLoading("操作中...", d)
                    }

                    // isSelected true together with the add label means "not on the shelf", the
                    // same convention bindBookInfo and onResume use.
                    override fun onNext(isFavBook: Boolean) {
                        dismissLoading()
                        if (isFavBook) {
                            ToastUtil.showToast("《${book.name}》${resources.getString(R.string.xw_hint_delete_to_fav_success)}")
                            btn_add_fav.isSelected= true
                            btn_add_fav.setText(R.string.xw_hint_add_to_fav)
                        } else {
                            btn_add_fav.isSelected= false
                            btn_add_fav.setText(R.string.xw_hint_delete_to_fav)
                            ToastUtil.showToast("《${book.name}》${resources.getString(R.string.xw_hint_title_add_fav_success)}")
                        }
                        // Posts a Message with what 257 on the default EventBus after either
                        // outcome, so subscribers can react to the shelf change.
                        EventBus.getDefault().post(Message.obtain(null, 257))
                    }
                })
            }
        }
        // Opens the source picker by name and author; the dialog reads the current book through
        // getOldBook and reports the choice through changeTo.
        txt_change_source.setOnClickListener {
            val book = getOpenBookViewModel().bookData.value
            if (book != null) {
                ChangeSourceDialog.show(
                    this.supportFragmentManager,
                    book.name,
                    book.author
                )
            }
        }
        btn_read.setOnClickListener {
            doRead()
        }
        // Only the left back arrow stays active in the title bar, and it goes through
        // onBackPressed.
        titleBar.hideRightView()
        titleBar.setLeftImageViewOnClickListener {
            onBackPressed()
        }

        // isSelected records whether the intro is expanded: collapsed shows 4 lines, expanded up
        // to 50, and the flag is flipped only after the views are updated.
        txt_brief_more.setOnClickListener {
            if (!txt_brief_more.isSelected) {
                txt_brief.maxLines = 50
                txt_brief_more.setText(R.string.xw_show_short_brief)
                findViewById<ImageView>(R.id.iv_indicator).setImageResource(R.drawable.ic_read_arrow_up)
            } else {
                findViewById<ImageView>(R.id.iv_indicator).setImageResource(R.drawable.ic_read_arrow_down)
                txt_brief.maxLines = 4
                txt_brief_more.setText(R.string.str_open_more_brief)
            }
            txt_brief_more.isSelected = !txt_brief_more.isSelected
        }
        // Visitor accounts get a dialog that offers cloud-account binding instead of the comment
        // editor; other users go straight to NewCommentActivity with the book's db id.
        txt_newcomment.setOnClickListener {
            val book = getOpenBookViewModel().bookData.value
            if (book != null) {
                if (AccountSyncService.isVisitor()) {
                    val showDialog = Dialog(this, R.style.dialog_noboder)
                    val showView =
                        LayoutInflater.from(applicationContext).inflate(
                            R.layout.wm_open_book_error_tip_dialog,
                            null
                        )
                    showDialog.setContentView(
                        showView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    showView.findViewById<TextView>(R.id.btn_see_other)!!
                        .apply {
                            XMViewUtil.setText(this, "取消")
                            setOnClickListener {
                                showDialog.dismiss()
                            }
                        }
                    showView.findViewById<TextView>(R.id.btn_ok)!!.apply {
                        XMViewUtil.setText(this, "去绑定云帐户")
                        setOnClickListener {
                            showDialog.dismiss()
                            startActivity(AuthUiActivity.createIntent(this@OpenBookInfoActivity))
                        }
                    }
                    XMViewUtil.setText(
                        showView.findViewById(R.id.txt_tip),
                        "发表评论前，请您先绑定云帐户"
                    )
                    // The dialog is shown only when it has a window; its width is 90% of the
                    // screen width, e.g. 1080 px gives 972 px.
                    val window = showDialog.window
                    if (window != null) {
                        val layoutParams = window.attributes
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                            window.setWindowAnimations(R.style.dialog_noboder)
                        }
                        window.setGravity(Gravity.CENTER)
                        layoutParams.width = (App.INSTANCE().screenWidth * 0.90f).toInt()
                        window.attributes = layoutParams
                        // The close icon is hidden, so only the two buttons above dismiss the
                        // dialog.
                        showView.findViewById<View>(R.id.iv_close).visibility = View.GONE
                        // The dialog is shown and passed to setShowDialog only while the activity
                        // is not destroyed.
                        if (!AndroidP.isActivityDestroyed(this)) {
                            showDialog.show()
                            setShowDialog(showDialog)
                        }
                    }
                } else {
                    startActivity(NewCommentActivity.Instance(this, book.dbIdSafty))
                }
            }
        }

        txt_refresh.setOnClickListener {
            doHyh()
        }
        more_comments.setOnClickListener {
            val book = getOpenBookViewModel().bookData.value
            if (book != null) {
                startActivity(CommentsListActivity.Instance(this, book.dbIdSafty))
            }
        }
    }

    /**
     * Reshuffles the recommendations with a spinning refresh icon; an empty list stops the spin at
     * once, otherwise the shuffle and rebind run after 1500 ms on the main looper and then stop
     * it. Each tap queues its own delayed run.
     */
    fun doHyh() {
        iv_refresh.startAnimation(AnimationUtils.loadAnimation(App.INSTANCE().applicationContext, R.anim.anim_full_rotation_infinitely))
        if (recommendLists.isEmpty()) {
            iv_refresh.clearAnimation()
            return
        }
        Handler(Looper.getMainLooper()).postDelayed({
            ListUtil.randList(recommendLists)
            v_recommend_content.visibility= View.VISIBLE
            v_recommend_content.bindData(recommendLists, true)
            iv_refresh.clearAnimation()
        }, 1500)
    }

    /**
     * Chooses where reading starts, on the IO side in this order: the shelf entry for the db id,
     * then the current user's read record, then the loaded book itself; an empty or null db id
     * emits an error and shows a toast.
     */
    fun doRead() {
        val value = getOpenBookViewModel().bookData.value
        if (value != null) {
            var book: BaseBook = value
            RxUtil.IO2Main(ObservableOnSubscribe<Any> { emitter ->
                val dbid = book.dbIdSafty
                if (dbid.isNullOrEmpty()) {
                    emitter.onError(RuntimeException())
                } else {
                    ShelfDataHelper.getFavBookById(dbid)?.let {
                        emitter.onNext(it)
                    } ?: run {
                        App.INSTANCE().dbHelper.readRecordDao().getReadRecord(
                            AccountSyncService.getCurrentUserID(),
                            dbid
                        )?.let {
                            emitter.onNext(it)
                        } ?: run {
                            emitter.onNext(value)
                        }
                    }
                }

            }).subscribe(object: EmptyObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    showLoading("加载中...", d)
                }

                override fun onError(e: Throwable) {
                    dismissLoading()
                    ToastUtil.showToast("打开出错!")
                }

                override fun onNext(it: Any) {
                    dismissLoading()
                     // The emitted type decides the reader entry: a shelf entry resumes from the
                     // shelf, a read record resumes from history, and anything else opens from the
                     // chapter directory.
                     if (it is FavBook) {
                        startActivity(OpenBookReadActivity.InstanceForShelf(applicationContext, it))
                    } else if (it is NovelReadRecord) {
                        startActivity(OpenBookReadActivity.InstanceForReadHistory(applicationContext, it))
                    } else {
                        book = it as BaseBook
                        // The directory launch takes title, author and bookUrl from the view
                        // model, adding the prefix, rather than from the emitted book.
                        val bookName = getOpenBookViewModel().title
                        val author = getOpenBookViewModel().author
                        val bookUrl = "260__" + getOpenBookViewModel().bookUrl
                        startActivity(
                            OpenBookReadActivity.InstanceForDirectory(
                                applicationContext,
                                bookUrl,
                                bookName,
                                author,
                                null
                            )
                        )
                    }
                }
            })
        }
    }

    fun isOpenBook(bookUrl : String) : Boolean {
        val bookUrl = bookUrl.lowercase(Locale.getDefault())
        return !reg.matches(bookUrl)
    }

    /**
     * ChangeSourceDialog callback; the view model applies the new source, and an updated bookData
     * runs bindBookInfo again through its observer.
     */
    override fun changeTo(book: BaseBook) {
        getOpenBookViewModel().changeTo(book)
    }

    /**
     * Every access in this class goes through this call, and observers, clicks and onResume all
     * rely on it returning the one view model that holds bookData.
     */
    protected fun getOpenBookViewModel() : OpenBookInfoViewModel {
        return getViewModel(this, OpenBookInfoViewModel::class.java)
    }

    /**
     * Lets ChangeSourceDialog see the book currently shown, or null before loading finishes.
     */
    override fun getOldBook(): BaseBook? {
        return getOpenBookViewModel().bookData.value
    }

    /**
     * Fills the page from a loaded book; the db id drives the shelf and read-record lookups, and
     * other BaseBook types use an empty id.
     */
    protected fun bindBookInfo(book: BaseBook) {
        val dbId = when(book) {
            is Book -> {
                // Converts to the DAO form only to log it as JSON; the id comes from dbIdSafty
                // either way.
                val dao = BookData.toBookDataDao(book.toBookData())
                LogUtil.e(GSON.toJson(dao))
                book.dbIdSafty
            }
            is BookData -> {
                val dao = BookData.toBookDataDao(book)
                LogUtil.e(GSON.toJson(dao))
                book.dbIdSafty
            }
            else -> ""
        }
        // The shelf lookup runs on the main thread, and its result sets both the fav button and
        // the read label below.
        val favBook = ShelfDataHelper.isFavBook(dbId)
        main_loading.visibility= View.GONE
        v_content.visibility= View.VISIBLE
        XMViewUtil.setText(txt_name, book.name)
        XMViewUtil.setText(txt_author, book.author)
        // The intro comes from displayIntro for a Book and from brief for a BookData, then is
        // formatted into paragraphs.
        val bookDesc = when(book) {
            is Book -> {
                BaseBookContentFetcher.formatBrief(book.displayIntro)
            }
            is BookData -> {
                BaseBookContentFetcher.formatBrief(book.brief)
            }
            else -> ""
        }

        XMViewUtil.setText(txt_brief, ContentUtils.formatParagraph(bookDesc))
        txt_source.visibility= View.VISIBLE
        txt_source_tip.visibility= View.VISIBLE
        // The check catches an empty kind and the text "null", which toString produces for a null
        // kind; both fall back to a default category.
        var bookCategory = book.kind.toString()
        if (bookCategory.isEmpty() || bookCategory.lowercase() == "null") {
            bookCategory = "都市言情"
        }
        // Only a Book has an origin name to show; every other type gets a fixed in-app source
        // label.
        if (book is Book) {
            txt_source.text= XMViewUtil.localeString(book.originName)
        } else {
            txt_source.text= XMViewUtil.localeString("站内")
        }

        XMViewUtil.setText(txt_other, "类别：$bookCategory")

        showCover(book)

        v_dir.visibility = View.VISIBLE
        // On the shelf means unselected with the delete label, matching the state the toggle
        // handler sets after adding.
        if (favBook) {
            btn_add_fav.isSelected= false
            XMViewUtil.setText(btn_add_fav, resources.getString(R.string.xw_hint_delete_to_fav))
        } else {
            btn_add_fav.isSelected= true
            XMViewUtil.setText(btn_add_fav, resources.getString(R.string.xw_hint_add_to_fav))
        }
        // The first label is used only when the book is neither on the shelf nor in read history;
        // either one switches to the second label.
        val modelOfReadRecord = (!favBook && !App.INSTANCE().dbHelper.isRecord(dbId))
        btn_read.setText(if (modelOfReadRecord) R.string.str_read_online else R.string.str_read_online1)

        // The recommendation section enters its loading state here; the recommendBooks observer
        // hides it or fills it in.
        v_recommend.visibility = View.VISIBLE
        v_recommend_loading.visibility= View.VISIBLE
        v_recommend_content.visibility= View.GONE
        getOpenBookViewModel().loadRecommendBookList()

        // Comments load only when server info exists and allows them; with null server info all
        // comment views are hidden.
        val appServerInfo = App.INSTANCE().appServerInfo
        val canShowComments = appServerInfo?.isShowComments ?: false

        if (canShowComments) {
            getOpenBookViewModel().loadComments(book, false)
        } else {
            ll_empty_comments.visibility= View.GONE
            comment_divider.visibility= View.GONE
            comments_recyleview.visibility= View.GONE
        }
    }

    /**
     * Cover priority: a shelf entry's custom cover when it is non-empty and not "null", else the
     * shelf entry's cover, else the book's coverUrl, else "".
     */
    private fun showCover(book: BaseBook) {
        var coverUrl = if(book.coverUrl!=null)book.coverUrl.toString() else ""
        val favBook = ShelfDataHelper.getFavBookById(book.dbIdSafty)
        if (favBook != null) {
            val customCoverUrl = favBook.customCoverUrl ?: ""
            if (customCoverUrl.isNotEmpty() && customCoverUrl != "null") {
                coverUrl = customCoverUrl
            } else {
                coverUrl = favBook.cover
            }
        }

        // The foreground cover also gets name and author, while the background below loads only
        // the URL.
        iv_cover.load(coverUrl, book.name, book.author)

        // blur view
        val options1 = RequestOptions()
            .placeholder(R.drawable.ic_default_cover)

        // The background loads as a Bitmap with source data cached on disk; both listener
        // callbacks invalidate blurview so the blur redraws over the new image or placeholder, and
        // returning false lets Glide still update iv_cover_bg.
        Glide.with(iv_cover_bg.context)
            .asBitmap()
            .load(coverUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .apply(options1)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    blurview.invalidate()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    blurview.invalidate()
                    return false
                }

            })
            .into(iv_cover_bg)
    }

    /**
     * When translucency is supported, the title bar grows by the status bar height in both height
     * and top padding, e.g. 48 + 24 gives 72, so its content sits below the status bar.
     */
    private fun fitsImmersion() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp())
            val lp = titleBar.layoutParams
            lp.height = lp.height + statusbarHeight
            titleBar.layoutParams = lp
            titleBar.setPadding(
                titleBar.paddingLeft, titleBar.paddingTop + statusbarHeight,
                titleBar.paddingRight, titleBar.paddingBottom
            )
        }
    }

    /**
     * Refreshes the shelf button and read label on return, since the reader or other screens may
     * have changed shelf or history; the rules are the same as in bindBookInfo.
     */
    override fun onResume() {
        super.onResume()
        val book = getOpenBookViewModel().bookData.value
        if (book != null) {
            val favBook = ShelfDataHelper.isFavBook(book.dbIdSafty)
            if (favBook) {
                btn_add_fav.isSelected= false
                XMViewUtil.setText(btn_add_fav, resources.getString(R.string.xw_hint_delete_to_fav))
            } else {
                btn_add_fav.isSelected= true
                XMViewUtil.setText(btn_add_fav, resources.getString(R.string.xw_hint_add_to_fav))
            }
            val modelOfReadRecord = (!favBook && !App.INSTANCE().dbHelper.isRecord(book.dbIdSafty))
            btn_read.setText(if (modelOfReadRecord) R.string.str_read_online else R.string.str_read_online1)
        }
    }

    /**
     * Rebuilds recommendLists: a HashSet drops entries equal to each other, and an entry is kept
     * only if its bookid does not contain the current URL and its author or its title differs from
     * the current book; e.g. the same title by another author is kept.
     */
    private fun initRecommendBooksView(keyList: List<ListBook>?) {
        if (keyList == null || keyList.isEmpty()) {
            v_recommend_content.visibility= View.GONE
        } else {
            v_recommend_title.visibility= View.VISIBLE
            v_recommend_content.visibility= View.VISIBLE
            recommendLists.clear()
            HashSet(keyList).forEach {
                if (!it.bookid.contains(getOpenBookViewModel().bookUrl) && (it.author != getOpenBookViewModel().author || it.title != getOpenBookViewModel().title)) {
                    recommendLists.add(it)
                }
            }
            // The shuffle also sets the final order, since the HashSet pass does not keep the
            // incoming order.
            ListUtil.randList(recommendLists)
            v_recommend_content.bindData(recommendLists, true)
        }
    }

    /**
     * The new-comment button follows the server's edit flag; at most the first three comments
     * received are kept, then ordered newest first by posttime, e.g. 10, 30, 20 become 30, 20, 10.
     */
    fun initCommentView(keyList: List<CommentDao>) {
        // 是否可编辑
        val appServerInfo = App.INSTANCE().appServerInfo
        val canEditComment = appServerInfo?.isEditComment ?: false
        findViewById<View>(R.id.txt_newcomment).visibility = if(canEditComment) View.VISIBLE else View.GONE

        val subList = if (keyList.size > 3) keyList.subList(0, 3) else keyList
        // Sorting a list that can't be modified can throw; the catch keeps the received order in
        // that case.
        try {
           Collections.sort(subList, Comparator<CommentDao> { o1, o2 ->
                val longDate = o2.posttime - o1.posttime
                if (longDate > 0) 1
                else
                    if(longDate<0) -1
                   else 0
            })
        } catch (e:Exception) {
            e.printStackTrace()
        }
        if (subList.isEmpty()) {
            ll_empty_comments.visibility= View.VISIBLE
            comment_divider.visibility= View.VISIBLE
            comments_recyleview.visibility= View.GONE
            XMViewUtil.setText(txt_nocomment_tip, "还没有评论哟！来吐槽吧")
        } else {
            ll_empty_comments.visibility= View.GONE
            comments_recyleview.visibility= View.VISIBLE
            comment_divider.visibility= View.VISIBLE
            commentsList.clear()

            val commentAdapter = CommentAdapter(subList)
            // The decoration is added only once, because this method runs again on each
            // commentsListData change and decorations would otherwise stack.
            if (comments_recyleview.itemDecorationCount == 0) {
                comments_recyleview.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault())
            }
            comments_recyleview.layoutManager =
                LinearLayoutManager(applicationContext)
            comments_recyleview.adapter = commentAdapter
            commentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies the given comments into its own list at construction; a null list throws through !!.
     */
    inner class CommentAdapter(daos: List<CommentDao>?) : RecyclerView.Adapter<CommentViewHolder>(){
        private val products: MutableList<CommentDao> = mutableListOf()

        init {
            products.addAll(daos!!)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CommentViewHolder {
            val view =
                LayoutInflater.from(this@OpenBookInfoActivity)
                    .inflate(R.layout.ss_comment_item_layout, viewGroup, false)
            return CommentViewHolder(view)
        }

        override fun getItemCount(): Int {
            return products.size
        }

        override fun onBindViewHolder(masonryView: CommentViewHolder, position: Int) {
            masonryView.bindData(products[position])
        }
    }

    /**
     * Binds one comment; HTML in the content is rendered through fromHtml.
     */
    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(dao: CommentDao) {
            XMViewUtil.setText(itemView.findViewById(R.id.tv_title), dao.title)
            XMViewUtil.setText(itemView.findViewById(R.id.tv_brief), AndroidP.fromHtml(XMViewUtil.localeString(dao.content)))
            XMViewUtil.setText(itemView.findViewById(R.id.tv_author), dao.author)
            // posttime is multiplied by 1000 before formatting, e.g. 1000 becomes 1,000,000,
            // treating it as seconds.
            val longDate = dao.posttime * 1000
            XMViewUtil.setText(itemView.findViewById(R.id.tv_time), DateFormatUtil.formatChineseShort(longDate))
            XMViewUtil.setCoverData(itemView.findViewById(R.id.iv_header), dao.userimage, R.drawable.user_default_header)
        }
    }

}
