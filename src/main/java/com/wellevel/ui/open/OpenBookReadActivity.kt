/*
 * Runs the reader for books whose text is fetched from online sources. A start request goes
 * through openBook, which loads book info, then doOpenAfterCheckReadInfo, which either reads the
 * saved chapter directly or loads the directory first, then doReadChapter or doJumpChapter, which
 * download chapter content. Content is then handed through openBookWithCachedContent to the view
 * model, and onBookReadInfoPrepared shows it in the paged book view or in a node page view. The
 * steps share state through ReadHelper's static fields (readStartData, readBookData,
 * readingDirInfo, readingChapterContent), so each step depends on the earlier ones having filled
 * them. isFlipChapter keeps chapter flips from overlapping. Failures open dialogs that offer a
 * retry, a switch of API server or a source change, and the companion object builds the launch
 * intents.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.core.TipDialogUtil
import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo
import com.app.core.content.zssq.api.bean.ChapterUrl
import com.app.core.js.JsVo
import com.app.core.libs.exception.BikooServerBusyException
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.biko.reader.R
import com.wellevel.ad.AdHelper
import com.wellevel.databrain.fire.UEvt
import com.wellevel.db.BookData
import com.wellevel.db.BookMarkInfo
import com.wellevel.db.FavBook
import com.wellevel.db.NovelReadRecord
import com.wellevel.firebase.AccountSyncService
import com.wellevel.reader.core.ReadSettings
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.model.setting.FlipType
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.reader.core.view.ReaderNodePageView
import com.wellevel.reader.node.BaseNode
import com.wellevel.service.BaseReadAloudService
import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App
import com.wellevel.ui.BaseReadActivity
import com.wellevel.ui.open.changesource.ChangeSourceDialog
import com.wellevel.ui.open.changesource.ChangeSourceable
import com.wellevel.util.ToastUtil
import com.wellevel.widget.XMViewUtil
import com.jeremyliao.liveeventbus.LiveEventBus

import io.allarix.biko.data.entities.BaseBook
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.help.BookHelp
import io.allarix.biko.help.CacheBook
import io.allarix.biko.utils.getPrefLong
import io.allarix.biko.utils.getViewModel
import io.legado.app.utils.gone
import io.legado.app.utils.invisible
import io.legado.app.utils.visible
import io.reactivex.disposables.Disposable

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

import com.app.core.exception.BookCopyrightException
import com.app.core.exception.BookInfoException
import com.app.core.exception.BookOffLineException
import com.app.core.exception.BookParamErrorException
import com.app.core.exception.ChapterContentErrorException
import com.app.core.exception.DirectoryNotFoundException
import com.app.core.exception.NetErrorTimeoutException

/**
 * Reader screen for online-source books. It handles source switching, chapter flips, downloads and
 * read-aloud.
 *
 * 由外部开启阅读.
 */
class OpenBookReadActivity : BaseReadActivity(), ChangeSourceDialog.CallBack,
    ChangeSourceable, ReadHelper.ReadingChapterContentPreparedListener, CoroutineScope by MainScope() {
    /**
     * Chapter most recently sent to downloadOpenBookChapterContent. changeTo prefers it over
     * readStartData.startChapter when the two differ, so a source change targets the chapter the
     * user last asked for even if its content never arrived.
     */
    var toReadChapter:Chapter?=null
    /**
     * Replaced as a whole each time an "upDownload" LiveEventBus event arrives. isDownloadingBook
     * reads only the key, the current book's srcId. It stays null until the first event, and null
     * counts as not downloading.
     */
    var downloadMap: ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>? =
        null

    /**
     * Error kinds recorded in the read-error analytics event through their numeric type. In
     * showOpenReadContentErrorTipDialog only Type_USER_CANCEL changes the dialog's texts, and the
     * calls in this class pass Type_USER_RETRY.
     */
    enum class  OpenErrorType(val type:Int){
        Type_USER_CANCEL(1),TYPE_NOT_DIR(2),TYPE_NOT_CONTENT(3),Type_USER_RETRY(4);
        /**
         * Returns the numeric code rather than the constant name, so TYPE_NOT_DIR prints as "2".
         */
        override fun toString(): String {
            return type.toString()
        }
    }
    /**
     * Loads and opens another chapter for next/previous flips and their retries. contentLoaded is
     * cleared first, so the reader counts as unloaded until new content is prepared. A chapter
     * with a null or empty id returns before any request is made.
     */
    fun doJumpChapter(toChapter: Chapter, isReachedEnd: Boolean, offset: Int, chapterPos: ReadHelper.ReadChapterPos) {
        contentLoaded = false
        if (toChapter.id.isNullOrEmpty()) return
        val chapterL =
            object :ReadHelper.ChapterContentListener {
                override fun onChapterContentFailed(e: Throwable?) {
                    // Clears the flip guard so that nextChapter and previousChapter accept a new
                    // flip after this failure.
                    isFlipChapter = false
                    if (e is BikooServerBusyException) {
                        // For a server-busy error, the dialog either switches the API server and
                        // repeats this same jump with identical arguments, or closes the activity
                        // on cancel.
                        TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity,object :
                            TipDialogUtil.ChangeServerListener{
                            override fun onChangeServer() {
                                doJumpChapter(toChapter,isReachedEnd,offset,chapterPos)
                            }

                            override fun onCanceled() {
                                finish()
                            }

                        })
                    } else {
                        // Any other error gets the generic timeout text. That dialog's retry
                        // button reopens readStartData's chapter through doOpenAfterCheckReadInfo,
                        // not this jump target.
                        val pStr=resources.getString(R.string.ss_hint_neterror_timeout)
                        showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY, pStr)
                    }
                }

                override fun onChapterContentReady(fullBookContent: ChapterContentCache) {
                    // Passes the caller's isReachedEnd, offset and chapterPos through unchanged,
                    // so the view model gets the same positioning the flip asked for.
                    openBookWithCachedContent(isReachedEnd, offset, chapterPos, fullBookContent)
                }

                override fun onLoadStart() {
                    showLoading(XMViewUtil.localeString("下载内容中.."))
                }

            }
        // Without loaded book data nothing is requested, and toReadChapter is left as it was.
        ReadHelper.readBookData?.let {
            toReadChapter=toChapter
            viewModel.downloadOpenBookChapterContent(
                it,
                toChapter,
                chapterL
            )
        }
    }

    /**
     * Clears the flip guard and the loaded flag, logs an analytics event, then builds the error
     * dialog with retry, leave and, when possible, change-source buttons.
     */
    fun showOpenReadContentErrorTipDialog(errorType: OpenErrorType, tipMsg:String) {
        isFlipChapter = false
        this.contentLoaded = false
        val startData = ReadHelper.readStartData
        val map=HashMap<String,Any>()
        // A missing start data is logged as the text "null", because toString on a null srcBookId
        // already yields that text.
        map["id"]=startData?.srcBookId.toString()?:"null"
        // The event's msg field carries the enum's Int code, for example 4 for Type_USER_RETRY.
        map["msg"]=errorType.type
        map["pos"]="read"
        UEvt.logEvent("evt_app_read_error",map)
        val dialog = Dialog(this, R.style.dialog_noboder)
        val inflater = LayoutInflater.from(applicationContext)
        val dialogView =
            inflater.inflate(R.layout.read_open_book_error_tip_dialog, null)
        val btnChange=dialogView.findViewById<TextView>(R.id.btn_change)
        // The change-source button appears only when the start data has a title. The title-based
        // source search in showOpenChangeSourceDialog cannot work without one.
        if(startData!=null&&!startData.title.isNullOrEmpty()){
            XMViewUtil.setText(btnChange,"换个其它源试试")
            btnChange.visibility=View.VISIBLE
            btnChange.setOnClickListener {
                dialog.dismiss()
                doChangeSourceDialog()
            }
        }else{
            btnChange.visibility=View.GONE
        }
        dialog.setContentView(
            dialogView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The leave button dismisses the dialog and closes the whole reader.
        dialogView.findViewById<View>(R.id.btn_see_other).setOnClickListener {
            dialog.dismiss()
            finish()
        }
        // If book info never arrived, retry starts over from openBook. Otherwise it re-resolves
        // the current chapter with the book data already loaded.
        dialogView.findViewById<View>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            val data=ReadHelper.readStartData
            if (data!=null){
                if(ReadHelper.readBookData==null){
                    openBook(data)
                }else{
                    doOpenAfterCheckReadInfo(ReadHelper.ReadChapterPos.CurrentChapter)
                }
            }
        }
        dialogView.findViewById<TextView>(R.id.txt_tip)
            .also {
                var txtTip = tipMsg
                // The user-cancel variant swaps both button labels and replaces the caller's tip
                // text.
                if (errorType == OpenErrorType.Type_USER_CANCEL) {
                    XMViewUtil.setText(dialogView.findViewById<TextView>(R.id.btn_see_other),
                        "我一会儿再看")
                    XMViewUtil.setText(dialogView.findViewById<TextView>(R.id.btn_ok),
                        "重新打开")
                    txtTip = "小主，马上就出来了？不要放弃啊"
                }
                XMViewUtil.setText(it, txtTip)
            }
        val window = dialog.window!!
        val layoutAttrs = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            window.setWindowAnimations(R.style.dialog_noboder)
        }
        window.setGravity(Gravity.CENTER)
        // The dialog is 90% of the app-wide screen width, for example 972 px on a 1080 px screen,
        // and its height wraps its content.
        layoutAttrs.width = (App.INSTANCE.screenWidth * 0.9f).toInt()
        window.attributes = layoutAttrs
        // The dialog is shown only while the activity is alive, so it is never attached to a
        // destroyed window. It is passed to setShowDialog before it is shown.
        if (!AndroidP.isActivityDestroyed(this)) {
            setShowDialog(dialog)
            dialog.show()
        }
    }
    /**
     * Receives the result of preparing chapter content. It always dismisses the loading UI and
     * refreshes bookView with the bookmarks, then switches between the paged view and the node
     * view by contentMode, or shows the retry dialog when result is false.
     */
    override fun onBookReadInfoPrepared(
        result: Boolean,
        isReachedEnd: Boolean,
        offset: Int,
        chapterContent: ChapterContentCache,
        chapterPos: ReadHelper.ReadChapterPos,
        nodes: List<BaseNode>, marks : List<BookMarkInfo>
    ) {
        dismissLoading()
        bookView?.let {
            // The chapter-start tip is drawn only when the chapter was not entered from its end
            // and the offset is 0 or below. A nextChapter flip with offset 0 gets the tip; a
            // resume at offset 120 does not.
            it.setBDrawChapterStartTip(!isReachedEnd && offset <= 0)
            it.onSetContentFinished(marks)
            it.repaint()
        }
        var shouldUpDownloadList=false
        // Only text modes 0 and 1 are checked. A body that is null, empty or under 20 characters
        // (for example 15) sets shouldUpDownloadList, which goes to doAfterOpenBookContentOk.
        // Other modes leave it false.
        if(chapterContent.contentMode==0
            ||chapterContent.contentMode==1){
            val content = chapterContent.chaptercontent
            shouldUpDownloadList=content.isNullOrEmpty()||content.length<20
        }
        if (result) {
            // Mode 0 shows the paged bookView and hides the node view. Any mode other than 0 or 1
            // changes no visibility but still reaches doAfterOpenBookContentOk.
            if(chapterContent.contentMode==0) {
                bookView.visibility = View.VISIBLE
                nodePageView?.visibility=View.GONE
                // The status bar is adjusted only when the reader settings hide it. Mode 0 passes
                // false and mode 1 passes true.
                if (!ReadSettings.getInstance().isShowStatusBar) {
                    applyStatusbar(false)
                }
            }else if(chapterContent.contentMode==1){
                // The node view is created lazily on the first mode-1 chapter and reused
                // afterwards. Index 1 puts it above f_container's first child and below any later
                // ones. initActivity receives readContext, which is this activity.
                if(nodePageView==null){
                    nodePageView= ReaderNodePageView(this)
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    this.findViewById<FrameLayout>(R.id.f_container)
                        .addView(
                            nodePageView,
                            1,
                            params
                        )
                    nodePageView!!.initActivity(readContext)
                }
                nodePageView!!.visibility=View.VISIBLE
                bookView.visibility = View.GONE
                if (!ReadSettings.getInstance().isShowStatusBar) {
                    applyStatusbar(true)
                }
                // Node data is set only when book data exists; otherwise the node view becomes
                // visible with whatever it held before.
                val book=ReadHelper.readBookData
                if (book!=null){
                    nodePageView!!.setData(book.title,chapterContent.chaptername,nodes)
                }
            }
            doAfterOpenBookContentOk(shouldUpDownloadList, chapterPos)
        } else {
            // A failed preparation goes to the same generic retry dialog that content download
            // failures use.
            doAterOpenBookContentFailed()
        }
    }
    /**
     * Runs as content loading begins. It clears old bookmarks, ignoring any exception that throws,
     * and fills the book and chapter titles from the start data before the new content arrives.
     */
    override fun onChapterContentLoadStart() {
        bookView?.apply {
            try{
                bookView?.clearBookmarks()
            }catch (e:Exception){
                e.printStackTrace()
            }
            val readStartData=ReadHelper.readStartData
            if(readStartData!=null){
                val dstChapter=readStartData.startChapter
                if(dstChapter!=null){
                    ReadHelper.readBookData?.let {
                        val zhdstChapterTitle=dstChapter.name.toString()
                        val zhdour=it.title.toString()
                        // The displayed book and chapter names go through ReadLocaleString, while
                        // the header and footer get the unconverted titles.
                        val bktitle=XMViewUtil.ReadLocaleString(it.title.toString())
                        setBookName(bktitle)
                        val title=XMViewUtil.ReadLocaleString(dstChapter.name.toString())
                        setChapterName(title)
                        setHeaderAndFooterContent(zhdour,zhdstChapterTitle)
                    }
                }
            }
            // The view is repainted even when there is no start chapter, so the cleared bookmarks
            // disappear at once.
            repaint()
        }
        showLoading("正在转码中..", null, false)
    }

    override fun savePageStateOnPause() {
       // Pausing only logs reading time through the view model; no read position is written here.
       viewModel.logReadTime()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The LiveEventBus observers are tied to this activity as lifecycle owner, so they stop
        // with it.
        observeLiveBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope this class delegates to, ending any coroutine started on the
        // activity's own scope.
        cancel()
    }


    /**
     * Decides whether readStartData.startChapter can be read as it stands or must first be matched
     * against a loaded directory. It does nothing when there is no start data.
     */
    protected fun doOpenAfterCheckReadInfo(chapterPos: ReadHelper.ReadChapterPos) {
        val startData=ReadHelper.readStartData
        if(startData!=null){
            val dstReadChapter=startData.startChapter
            var bNeedGatherInfo=false
            val idStr=startData.srcBookId.toString()
            // A directory load is needed when srcBookId starts with "260__", when there is no
            // start chapter, when the chapter's srcBookId is empty or differs from the book's, or
            // when the chapter id or name is empty. A chapter with id, name and a matching
            // srcBookId is read directly.
            if(idStr.startsWith("260__")||dstReadChapter==null){
                bNeedGatherInfo=true
            }else{
                val srcbid=dstReadChapter.srcBookId
                if(srcbid.isNullOrEmpty()||srcbid!=startData.srcBookId){
                    bNeedGatherInfo=true
                }else{
                    val cid=dstReadChapter.id
                    if(cid.isNullOrEmpty()){
                        bNeedGatherInfo=true
                    }else{
                        val ctitle=dstReadChapter.getName()
                        if(ctitle.isNullOrEmpty())bNeedGatherInfo=true
                    }
                }
            }
            if(!bNeedGatherInfo){
                // The direct path reads at the saved offset, then asks ReadHelper to preload the
                // rest of the current directory for the loaded book.
                doReadChapter(dstReadChapter!!,startData.offset,chapterPos)
                ReadHelper.readBookData?.let {
                    ReadHelper.preloadRemainDir(ReadHelper.readingDirInfo,it,this)
                }
            }else{
                val dirLoadListener=object : ReadHelper.DirInfoListener{
                    override fun onLoadStart() {
                        showLoading(XMViewUtil.localeString("加载目录中.."))
                    }

                    override fun onBookDirInfoReady(dirInfo: ReadDirInfo) {
                        dismissLoading()
                        ReadHelper.readingDirInfo = dirInfo
                        // getDstReadChapter maps the saved chapter, which may be null, onto an
                        // entry of the fresh directory. A null result shows the retry dialog with
                        // its own message instead of the timeout text.
                        val chapter = ReadHelper.getDstReadChapter(
                            dirInfo,
                            true,
                            dstReadChapter
                        )
                        if (chapter != null) {
                            // The resolved chapter is always read as CurrentChapter, whatever
                            // chapterPos the caller passed. The server-busy retry below still
                            // passes the caller's chapterPos.
                            doReadChapter(chapter,startData.offset,
                                ReadHelper.ReadChapterPos.CurrentChapter
                            )
                        } else {
                            showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY, "章节加载失败")
                        }
                    }

                    override fun onBookDirInfoFailed(e: Throwable?) {
                        dismissLoading()
                        if (e is BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity,object :
                                TipDialogUtil.ChangeServerListener{
                                override fun onChangeServer() {
                                    doOpenAfterCheckReadInfo(chapterPos)
                                }

                                override fun onCanceled() {
                                    finish()
                                }

                            })
                        } else {
                            val errorStr= resources.getString(R.string.ss_hint_neterror_timeout)
                            showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,errorStr)
                        }
                    }
                }
                ReadHelper.readBookData?.let{
                    // DIR_LOAD_CHECK_CHAPTER is the load mode for this check. Without book data no
                    // directory is requested and no loading is shown.
                    viewModel.doDownloadDir(it,dstReadChapter,ReadHelper.DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER,dirLoadListener)
                }
            }
        }
    }

    /**
     * Downloads content for a chosen chapter and opens it with isReachedEnd false. Every failure
     * type ends in the same generic retry dialog, which also resets the flip and loaded flags.
     */
    protected fun doReadChapter(dstReadChapter:Chapter,offset:Int,chapterPos: ReadHelper.ReadChapterPos){
        val chapterL=object : ReadHelper.ChapterContentListener{
            override fun onChapterContentFailed(e: Throwable?) {
                doAterOpenBookContentFailed()
            }

            override fun onChapterContentReady(fullBookContent: ChapterContentCache) {
                openBookWithCachedContent(false,offset,chapterPos,fullBookContent)
            }

            override fun onLoadStart() {
                showLoading(XMViewUtil.localeString("正在转码中.."),null,false)
            }

        }
        ReadHelper.readBookData?. let {
            // toReadChapter is set only when a request is actually sent, which keeps it in step
            // with the last requested chapter.
            toReadChapter=dstReadChapter
            viewModel.downloadOpenBookChapterContent(
                it,
                dstReadChapter,
                chapterL
            )
        }
    }

    @UiThread
    fun openBookWithCachedContent(
        isReachedEnd: Boolean,
        offset: Int,
        chapterPos: ReadHelper.ReadChapterPos,
        chapterContent: ChapterContentCache
    ) {
       // The activity itself goes to the view model as the callback target, so the prepared result
       // comes back into this activity.
       viewModel.openBookWithContentCachedReady(isReachedEnd, offset, chapterPos, chapterContent, this)
    }

    protected fun saveProgressAndJumpToRecommend() {
       // Used when a flip forward finds no further chapter; the view model saves progress and
       // moves on to recommendations.
       viewModel.saveProcessAndJumpToRecommend(this)
    }

    //当章节目录加载完毕后 确定下载本本书的内容数量
    fun showDownloadDialog(
        bookId: String, readingChapter: Chapter?,
        dstChapter: Chapter?, dirinfo: ReadDirInfo, downloadNum: Int, canDownloads: Int
    ) {
        // Builds the download choice dialog. The single option downloads downloadNum chapters
        // starting at dstChapter's id; the all option downloads from an empty start id with no
        // count limit.
        val dialog = Dialog(this, R.style.dialog_noboder)
        val inflater = LayoutInflater.from(applicationContext)
        val dialogView =
            inflater.inflate(R.layout.read_download_config_dialog, null)
        dialog.setContentView(
            dialogView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val readingChapterTitle = if (readingChapter != null) readingChapter.name.toString() else ""
        XMViewUtil.setText(dialogView.findViewById<TextView>(R.id.txt_title_desc),readingChapterTitle)
        var stSingleName = ""
        // With a dstChapter both options are shown, their texts filled from downloadNum and
        // canDownloads. Without one, the single option is hidden and the all option is restyled as
        // the main button with a white title.
        if (dstChapter != null) {
            stSingleName = dstChapter.id
            dialogView.findViewById<TextView>(R.id.txt_download_single_title).text =
                AndroidP.fromHtml(getString(R.string.read_download_single, downloadNum))
            dialogView.findViewById<TextView>(R.id.txt_download_single_desc).text =
                AndroidP.fromHtml(getString(R.string.read_download_single_desc, canDownloads))

            dialogView.findViewById<TextView>(R.id.txt_download_all_title).text =
                AndroidP.fromHtml(getString(R.string.read_download_all))
            dialogView.findViewById<TextView>(R.id.txt_download_all_desc).text =
                AndroidP.fromHtml(getString(R.string.read_download_all_desc))
        } else {
            stSingleName = ""
            dialogView.findViewById<View>(R.id.ll_download_all).backgroundResource =
                R.drawable.read_download_button_bg_1
            dialogView.findViewById<TextView>(R.id.txt_download_all_title)
                .setTextColor(android.graphics.Color.WHITE)
            dialogView.findViewById<TextView>(R.id.txt_download_all_title).text =
                AndroidP.fromHtml(getString(R.string.read_download_all_1))
            dialogView.findViewById<TextView>(R.id.txt_download_all_desc).text =
                AndroidP.fromHtml(getString(R.string.read_download_all_desc_1))

            dialogView.findViewById<View>(R.id.ll_download_single).gone()
        }

        val window = dialog.window!!
        val layoutAttrs = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            window.setWindowAnimations(R.style.dialog_noboder)
        }
        window.setGravity(Gravity.CENTER)
        // Width is 85% of the app-wide screen width, for example 918 px on 1080 px.
        layoutAttrs.width = (App.INSTANCE.screenWidth * 0.85f).toInt()
        window.setAttributes(layoutAttrs)
        dialogView.findViewById<View>(R.id.iv_close).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        dialogView.findViewById<View>(R.id.ll_download_single).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // stSingleName holds dstChapter's id, so the download begins at that chapter, not at
            // the reading chapter.
            CacheBook.start(this, bookId, stSingleName, downloadNum)
        })
        dialogView.findViewById<View>(R.id.ll_download_all).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            // An empty start id with Int.MAX_VALUE as the count asks CacheBook for every chapter
            // of the book.
            CacheBook.start(this, bookId, "", Int.MAX_VALUE)
        })
        if (!AndroidP.isActivityDestroyed(this)) {
            // Here the dialog is shown before it is passed to setShowDialog, the reverse of the
            // order used by the other dialogs in this class.
            dialog.show()
            setShowDialog(dialog)
        }
    }


    /**
     * Auto-read needs restoreAutoRead after the forced repaint. repaintForcelyWithCallBack runs
     * the runnable right after the repaint, in the same call.
     */
    override fun applyFlipType(ft: FlipType) {
        bookView?.applyFlipType(ft)
        if (ft == FlipType.auto_read) {
            repaintForcelyWithCallBack(Runnable {
                bookView?.restoreAutoRead()
            })
        } else {
            repaintForcely()
        }
    }
    /**
     * Called with the book picked in ChangeSourceDialog. The call to
     * ReadHelper.prepareForChangeSource comes before anything is loaded, and failure paths call
     * restoreReadingDataForChangeSource, so the earlier reading data comes back when the new
     * source cannot be used.
     */
    override fun changeTo(book: BaseBook) {
        val startData=ReadHelper.readStartData
        if (startData==null){
            return
        }
        var dstReadChapter=startData.startChapter
        ReadHelper.prepareForChangeSource(book)
        // Example: the user flipped to chapter 12, whose content failed, while the start data
        // still holds chapter 11. Chapter 12 is then searched for in the new source.
        if (toReadChapter!=null&&toReadChapter!=dstReadChapter){
            dstReadChapter= toReadChapter!!
        }
        // locates the reading chapter in the new source's directory and asks for confirmation
        val onDirInfoReady = { dirInfo: ReadDirInfo ->
            val chapters = dirInfo.realChapterList
            val readingChapter = dstReadChapter
            if (readingChapter != null && chapters.isNotEmpty()) {
                // indexOf gives −1 when the old chapter object is not in the new list; max turns
                // that into 0, and the value serves as a position hint for the title search. The
                // confirm dialog's founded flag is true only when the matched chapter's name
                // equals the old one.
                val chapter = upChangeDurChapterIndex(
                    readingChapter.name.toString(),
                    Math.max(0, chapters.indexOf(readingChapter)),
                    chapters
                )
                showChangeSourceConfigDialog(
                    dirInfo,
                    chapter,
                    chapter.name.toString() == readingChapter.name.toString()
                )
            } else {
                // An empty directory or a missing reading chapter ends the change, with a toast
                // and the old data restored.
                ToastUtil.showToast("未找到《${book.name}》的章节")
                ReadHelper.restoreReadingDataForChangeSource()
            }
        }
        val onSearchBookInfoListener = object : ReadHelper.BookInfoListener {
            override fun onLoadStart() {
                showLoading(XMViewUtil.localeString("正在查找小说目录"))
            }
            override fun onBookInfoReady(dirInfo: ReadDirInfo?) {
                dismissLoading()
                // A null directory opens TipDialogUtil's source dialog with the current chapter
                // content instead, without restoring the earlier reading data.
                if (dirInfo == null) {
                    TipDialogUtil.showChangeSourceDialog(this@OpenBookReadActivity,
                        ReadHelper.readingChapterContent
                    )
                    return
                }
                onDirInfoReady(dirInfo)
            }
            override fun onBookInfoFailed(e: Throwable?) {
                dismissLoading()
                val bookTitle = "《${book.name}》"
                ToastUtil.showToast("未找到${bookTitle}")
                ReadHelper.restoreReadingDataForChangeSource()
            }
        }
       // Book info is requested with the existing start data after prepareForChangeSource has run,
       // and the listener above handles the result.
       viewModel.loadBookinfo(startData,onSearchBookInfoListener)

    }

    /**
     * Resets the flip guard and the loaded flag before showing the retry dialog, so the next flip
     * or retry is not blocked.
     */
    fun doAterOpenBookContentFailed(){
        isFlipChapter = false
        contentLoaded = false
        val errorStr= resources.getString(R.string.ss_hint_neterror_timeout)
        showOpenReadContentErrorTipDialog(
            OpenErrorType.Type_USER_RETRY,errorStr)
    }
    /**
     * Replaces the current chapter's content from a chosen chapter URL. Only books whose srcBookId
     * starts with "258__" and a non-null url qualify; anything else gets a toast.
     */
    override fun doChangeSource(url: ChapterUrl?) {
        val startData=ReadHelper.readStartData
        val bookId=startData?.srcBookId?:""
        if (url == null || bookId.isEmpty() ||
            !bookId.startsWith(
                "258__"
            )
        ) {
            ToastUtil.showToast("本章节不支持换源！")
            return
        }
        // RxUtil.IO2Main runs the fetch from the Callable and delivers the result through the
        // observer. The new content opens at offset 0 as the current chapter.
        val changSource =
            RxUtil.IO2Main(Callable<ChapterContentCache> {
                BookContentFetcherCollection.tryGetChapterContentFromChapterUrl(
                    startData,
                    url,
                    bookId
                )
            })
        changSource.subscribe(object : EmptyObserver<ChapterContentCache>() {
            override fun onNext(changedChapterContent: ChapterContentCache) {
                openBookWithCachedContent(
                    false,
                    0,
                    ReadHelper.ReadChapterPos.CurrentChapter,
                    changedChapterContent
                )
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUtil.showToast("换源失败！")
            }
        })
    }

    /**
     * Srcbookids without the "258__" prefix, including a missing start data, which becomes the
     * text "null", go to the title-based ChangeSourceDialog. Prefixed books first refetch the
     * reading chapter from the network, then show TipDialogUtil's source list. The method always
     * returns true.
     */
    override fun doChangeSourceDialog(): Boolean {
        val startData = ReadHelper.readStartData
        val readBook = ReadHelper.readBookData
        val bookId: String = startData?.srcBookId.toString() ?: ""
        if (!bookId.startsWith("258__")) {
            showOpenChangeSourceDialog()
        } else {
            RxUtil.IO2Main(Callable<ChapterContentCache> {
                BookContentFetcherCollection.getReadingChapterContentFromNet(
                    readBook,
                    startData,
                    false
                )
            })
                .subscribe(object : EmptyObserver<ChapterContentCache>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoading()
                        if (e is BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity,object :
                                TipDialogUtil.ChangeServerListener{
                                override fun onChangeServer() {
                                    doChangeSourceDialog()
                                }
                                // Cancelling here keeps the activity open, unlike the server-busy
                                // dialogs on the reading paths.
                                override fun onCanceled() {

                                }

                            })
                        } else {
                            TipDialogUtil.showChangeSourceDialog(this@OpenBookReadActivity,
                                null)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription's Disposable is passed to showLoading together with
                        // true and an empty Runnable.
                        showLoading("获取可用源列表..", d, true,
                            Runnable { })
                    }

                    override fun onNext(cacheWrapper: ChapterContentCache) {
                        dismissLoading()
                        // The fetched content is opened only when it is not equal to
                        // readingChapterContent. The source list is shown in both cases.
                        if (cacheWrapper != ReadHelper.readingChapterContent) {
                            openBookWithCachedContent(
                                false,
                                0,
                                ReadHelper.ReadChapterPos.CurrentChapter,
                                cacheWrapper
                            )
                        }
                        TipDialogUtil.showChangeSourceDialog(this@OpenBookReadActivity,
                            ReadHelper.readingChapterContent)
                    }
                })
        }
        return true
    }

    /**
     * Returns −1 until the directory is loaded at both ends. After that it returns cached chapter
     * files divided by chapters, for example 50 files over 200 chapters gives 0.25. An empty
     * chapter list counts as 1 chapter with 0 cached, giving 0.
     */
    fun downloadProgress(): Float {
        val dirInfo = ReadHelper.readingDirInfo
        if (dirInfo == null || !dirInfo.isInited || !dirInfo.isPrevEnd || !dirInfo.isNextEnd) {
            return -1.0f
        }
        var remainSize = dirInfo.realChapterList.size
        val book = ReadHelper.readBookData
        // 所有内容缓存列表
        var chapterSize = 0
        if (book != null) {
            val cacheList = BookContentFetcherCollection.listAllChapterCacheFileNames(
                book.dbIdSafty,
                book.srcId
            )
            // cacheList is dereferenced with !!, so listAllChapterCacheFileNames must return a
            // list here.
            chapterSize = cacheList!!.size
        }
        if (remainSize <= 0) {
            remainSize = 1
            chapterSize = 0
        }
        return chapterSize * 1.0f / remainSize
    }

    /**
     * On API 21 and above TTS is always enabled. Below that it is enabled only when the HTTP TTS
     * table has a row for the stored "speakEngine" id.
     */
    fun enabledTTS(): Boolean {
        val app = App.INSTANCE
        val id = app.getPrefLong("speakEngine")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            true
        } else {
            app.db.httpTTSDao().get(id) != null
        }
    }

    @Synchronized
    override fun pauseTTSPlayback() {

    }

    @Synchronized
    override fun onAutoReadResumed() {
    }

    @Synchronized
    override fun releaseResources() {
    }

    override fun getOldBook(): BaseBook? {
        return ReadHelper.readBookData
    }

    /**
     * Looked up through getViewModel on every access, not held in a field.
     */
    val viewModel: OpenReadBookViewModel
        get() = getViewModel(OpenReadBookViewModel::class.java)

    /**
     * If the chapter-start tip is drawn, the view first moves to position 0. The call then works
     * as a toggle: it starts read-aloud when the service is not running, resumes it when paused,
     * and pauses it otherwise. bookView must be non-null.
     */
    @Synchronized
    override fun  restartTTS() {
        bookView!!.let {
            if (it.getBDrawChapterStartTip()) {
                it.gotoPosition(0)
            }
            if (!BaseReadAloudService.isRun) {
               ReadHelper.readAloud(true)
            } else if(BaseReadAloudService.pause) {
                ReadAloud.resume(this)
            }else{
                ReadAloud.pause(this)
            }
        }
    }


    /**
     * Returns false when no download map has arrived yet or no book is loaded. It returns true
     * when the map has the book's srcId as a key, even if that key's chapter set is empty.
     */
    override fun isDownloadingBook(): Boolean {
        return downloadMap?.let {
            val book = ReadHelper.readBookData ?: return@let false
            return@let  it.containsKey(book.srcId)
        }?: run { false }
    }

    /**
     * Flips to the next chapter. A set isFlipChapter makes repeat calls return until the current
     * flip finishes or fails. The start data is dereferenced with !!, so it must exist.
     */
    fun nextChapter() {
        val dirInfo = ReadHelper.readingDirInfo
        val b = ReadHelper.readStartData
        if (isFlipChapter) {
            return
        }
        isFlipChapter = true
        // The ad helper counts the flip before any content is loaded, including flips that end at
        // the recommendation screen.
        AdHelper.Instance().nextChapter()
        // A next chapter found in the loaded directory is opened with the NextChapter position.
        val chapter = ReadHelper.getNextChapter(dirInfo, b!!.startChapter)
        if (chapter != null) {
            doJumpChapter(chapter, false, 0, ReadHelper.ReadChapterPos.NextChapter)
        } else if (dirInfo == null || !dirInfo.isInited || !dirInfo.isNextEnd) {
            val m = object : ReadHelper.DirInfoListener{
                override fun onLoadStart() {
                    showLoading("加载目录中..")
                }

                override fun onBookDirInfoReady(info: ReadDirInfo) {
                    dismissLoading()
                    ReadHelper.readingDirInfo = info
                    val dstReadChapter =
                        ReadHelper.getNextChapter(info, b.startChapter)
                    if (dstReadChapter != null) {
                        doJumpChapter(
                            dstReadChapter, false, 0,
                            ReadHelper.ReadChapterPos.CurrentChapter
                        )
                    } else {
                        // Still no next chapter after the load means the book has ended, so the
                        // guard is cleared and progress is saved before the recommendation screen.
                        isFlipChapter = false
                        saveProgressAndJumpToRecommend()
                    }
                }

                override fun onBookDirInfoFailed(e: Throwable?) {
                    dismissLoading()
                    isFlipChapter = false
                    if (e is BikooServerBusyException) {
                        TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity,
                            object : TipDialogUtil.ChangeServerListener{
                            override fun onChangeServer() {
                                nextChapter()
                            }
                            override fun onCanceled() {
                                finish()
                            }
                        })
                    } else {
                        val errorStr: String =
                            this@OpenBookReadActivity.resources.getString(R.string.ss_hint_neterror_timeout)
                        showOpenReadContentErrorTipDialog(
                            OpenErrorType.Type_USER_RETRY,
                            errorStr)
                    }
                }
            }
            ReadHelper.readBookData?.let {
                viewModel.doDownloadDir(
                    it,
                    b.startChapter,
                    ReadHelper.DIR_LOAD_MODE.DIR_LOAD_PREV_SPLIT_ONLY,
                    m
                )
            }?: run {
               // Without book data no directory is requested, so the guard is released here.
               isFlipChapter = false
            }
        } else {
            // A fully loaded directory with no next chapter means the last chapter is done.
            isFlipChapter = false
            saveProgressAndJumpToRecommend()
        }
    }

    /**
     * Observes two LiveEventBus keys for the activity's lifetime. "upDownload" replaces
     * downloadMap, cast unchecked to the map of chapter sets. "saveContent" refreshes the read
     * menu when the saved chapter belongs to this book.
     */
    fun observeLiveBus() {
        val keys= arrayOf("upDownload")
        for(key in keys){
            LiveEventBus.get(key,ConcurrentHashMap::class.java)
            .observe(this,{value->
                downloadMap=value as ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>
            })
        }
        val keys1= arrayOf("saveContent")
        for(key in keys1){
            LiveEventBus.get(key,BookChapter::class.java)
                .observe(this,{value->
                    val dstReadBook=ReadHelper.readStartData
                    if(dstReadBook!=null){
                        val deStr=dstReadBook.srcBookId.toString()
                        // The match is substring containment of the chapter's bookUrl in
                        // srcBookId's text. For example srcBookId "x_123" with bookUrl "123"
                        // counts as this book.
                        if(deStr.contains(value.bookUrl))
                            readMenuWidget.updateMenuItemUI()
                    }
                })
        }
    }



    /**
     * Starts reading from launch data. readStartData is stored before the request, because the
     * listener, retries and later steps all read it from ReadHelper. A ready book info stores its
     * directory, which may be null, and continues to doOpenAfterCheckReadInfo.
     */
    override fun openBook(readStartData: ReadStartData) {
        contentLoaded = false
        ReadHelper.readStartData = readStartData
        val infoL=object : ReadHelper.BookInfoListener{
            override fun onLoadStart() {
                showLoading(XMViewUtil.localeString("加载目录中.."))
            }
            override fun onBookInfoReady(dirInfo: ReadDirInfo?) {
                dismissLoading()
                ReadHelper.readingDirInfo = dirInfo
                doOpenAfterCheckReadInfo(ReadHelper.ReadChapterPos.CurrentChapter)
            }

            override fun onBookInfoFailed(e: Throwable?) {
                dismissLoading()
                if (e is BikooServerBusyException) {
                    TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity,object :
                        TipDialogUtil.ChangeServerListener{
                        override fun onChangeServer() {
                            // The server-busy retry repeats openBook with the same start data
                            // after the server switch.
                            openBook(readStartData)
                        }

                        override fun onCanceled() {
                            finish()
                        }

                    })
                } else {
                    val errorStr: String = resources.getString(R.string.ss_hint_neterror_timeout)
                    showOpenReadContentErrorTipDialog(
                        OpenErrorType.Type_USER_RETRY,
                        errorStr)
                }
            }

        }
       viewModel.loadBookinfo(readStartData,infoL)
    }

    /**
     * Moves the session to the TTS reader. The current view offset is saved into the start data,
     * and a NovelReadRecord is built from the book with the chapter id, name, url, time and
     * offset. The activity finishes on each path, and without a view it only finishes.
     */
    fun openTTS() {
        val view = bookView
        if(view!=null){
            val startData = ReadHelper.readStartData
            if(startData!=null){
                startData.offset = view.offset
            }else{
                finish()
                return
            }
            val book =ReadHelper.readBookData
            if(book!=null){
                val navibook = NovelReadRecord.createFromFullBook(book)
                val chapter = startData!!.startChapter
                if (chapter != null) {
                    navibook.setReadChapterId(chapter.getId())
                    navibook.setReadChapterName(chapter.getName())
                    navibook.setReadChapterUrl(chapter.getUrl())
                    navibook.setReadTime(System.currentTimeMillis())
                    navibook.setReadOffset(startData!!.offset)
                    startActivity(TTSReaderActivity.InstanceForReadHistory(this, navibook))
                }
                finish()
            }
        }
        finish()
    }

    /**
     * Flips to the previous chapter. Missing start data clears the guard and returns. A chapter
     * found in the directory opens as CurrentChapter with the caller's isReachedEnd.
     */
    fun previousChapter(isReachedEnd: Boolean) {
        val startData = ReadHelper.readStartData?:run {
            isFlipChapter = false
            return
        }
        if (isFlipChapter) {
            return
        }
        isFlipChapter = true
        AdHelper.Instance().preChapter()
        val chapter = ReadHelper.getPreviousChapter(
            ReadHelper.readingDirInfo, startData.startChapter
        )
        if (chapter != null) {
            doJumpChapter(chapter, isReachedEnd, 0, ReadHelper.ReadChapterPos.CurrentChapter)
            return
        }
        // A directory that is initialised and loaded back to its start means this is the first
        // chapter, so only a toast is shown.
        if (ReadHelper.readingDirInfo != null && ReadHelper.readingDirInfo!!.isInited() && ReadHelper.readingDirInfo!!.isPrevEnd
        ) {
            isFlipChapter = false
            ToastUtil.showToast(this, resources.getString(R.string.txt_already_first_chapter))
            return
        }
        val m = object : ReadHelper.DirInfoListener {
            // Shows no loading text for this load, although the callbacks below still call
            // dismissLoading.
            override fun onLoadStart() {
            }

            override fun onBookDirInfoReady(info: ReadDirInfo) {
                dismissLoading()
                ReadHelper.readingDirInfo = info

                val dstReadChapter =
                    ReadHelper.getPreviousChapter(info, startData.startChapter)
                if (dstReadChapter != null) {
                    doJumpChapter(
                        dstReadChapter,
                        isReachedEnd,
                        0,
                        ReadHelper.ReadChapterPos.CurrentChapter
                    )
                } else {
                    // When the loaded directory still has no previous chapter, the last chapter of
                    // the loaded list is opened instead; last() requires that list to be
                    // non-empty.
                    doJumpChapter(
                        info.realChapterList.last(),
                        isReachedEnd,
                        0,
                        ReadHelper.ReadChapterPos.CurrentChapter
                    )
                }
            }


            override fun onBookDirInfoFailed(e: Throwable?) {
                dismissLoading()
                isFlipChapter = false
                if (e is BikooServerBusyException) {
                    TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity,object :
                        TipDialogUtil.ChangeServerListener{
                        override fun onChangeServer() {
                           // The server-busy retry calls previousChapter again. The guard was
                           // cleared just before, so the call is not ignored.
                           previousChapter(isReachedEnd)
                        }

                        override fun onCanceled() {
                            finish()
                        }
                    })
                } else {
                    val errorStr: String =
                        resources.getString(R.string.ss_hint_neterror_timeout)
                    showOpenReadContentErrorTipDialog(
                        OpenErrorType.Type_USER_RETRY,
                        errorStr)
                }
            }
        }
        // Uses DIR_LOAD_PREV_SPLIT_ONLY like nextChapter. Without book data the guard is released.
        ReadHelper.readBookData?.let {
            viewModel.doDownloadDir(
                it,
                startData.startChapter,
                ReadHelper.DIR_LOAD_MODE.DIR_LOAD_PREV_SPLIT_ONLY,
                m
            )
       }?: run{
            isFlipChapter = false
        }
    }

    /**
     * Returns the paged view's offset, or −1 when there is no view.
     */
    fun readOffset():Int{
        bookView?.let {
            return   it.offset
        }
        return  -1
    }

    override fun repaintForcelyWithCallBack(runnable: Runnable?) {
        // The runnable runs right after the repaint request, in the same call, not on a later
        // frame.
        bookView?.repaintForcely()
        runnable?.run()
    }


    override fun saveBookHistoryAndShelf() {
        // Nothing is saved when ReadHelper has no reading data.
        val data = ReadHelper.readingData() ?: return
       viewModel.doSave(data)
    }


    /**
     * Confirms a source change. It lists the new source's chapters with dstChapter marked and lets
     * the user tap a different row. OK downloads the marked chapter and opens it at offset 0;
     * cancel only dismisses. founded picks which tip text is set.
     */
    fun showChangeSourceConfigDialog(dirInfo: ReadDirInfo,dstChapter: Chapter,founded:Boolean=true) {
        val  b = Dialog(this, R.style.dialog_noboder)
        val inflater = LayoutInflater.from(applicationContext)
        val dialogView =
            inflater.inflate(R.layout.read_open_change_source_confirm_dialog, null)
        b.setContentView(
            dialogView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            b.dismiss()
        }
        var c:ChapterAdapter?=null
        var mInflater=LayoutInflater.from(this)
        c=ChapterAdapter(mInflater, dirInfo.realChapterList,dstChapter)
        dialogView.findViewById<View>(R.id.btn_ok).setOnClickListener { view->
            b.dismiss()
            val chapterL=object :ReadHelper.ChapterContentListener{
                override fun onLoadStart() {
                    showLoading("获取章节内容中...")
                }

                override fun onChapterContentFailed(e: Throwable?) {
                    dismissLoading()
                    ToastUtil.showToast("获取章节内容失败")
                    ReadHelper.restoreReadingDataForChangeSource()
                }

                override fun onChapterContentReady(fullBookContent: ChapterContentCache) {
                    dismissLoading()
                    openBookWithCachedContent(
                        false, 0,
                        ReadHelper.ReadChapterPos.CurrentChapter,fullBookContent)
                }

            }
            val startData=ReadHelper.readStartData
            startData?.let {
                ReadHelper.readBookData?.let {
                    // The chapter is read from the adapter at click time, so it is the row tapped
                    // last. It becomes both the start chapter and toReadChapter before the
                    // download.
                    startData.startChapter=c!!.dstChapter
                    toReadChapter=c!!.dstChapter
                    viewModel.downloadOpenBookChapterContent(
                        it,c!!.dstChapter,chapterL
                    )
                } ?: run {

                }
            }?: run{
                ToastUtil.showToast("换源失败")
                ReadHelper.restoreReadingDataForChangeSource()
            }
        }
        dialogView.findViewById<TextView>(R.id.txt_tip)?.let{
            it.setText(if(founded) R.string.read_change_source_find_chapters else R.string.read_change_source_find_not_chapters )
        }
        val chaptersview=dialogView.findViewById<RecyclerView>(R.id.chapters_list)
        val layoutmanager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        chaptersview.layoutManager=layoutmanager
        chaptersview.adapter=c
        c.notifyDataSetChanged()
        // Scrolls to the marked chapter; an index of −1 becomes 0.
        layoutmanager.scrollToPosition(Math.max(0,dirInfo.realChapterList.indexOf(dstChapter)))
        // The tip view is set once more here, after the founded text above.
        XMViewUtil.setText(dialogView.findViewById<TextView>(R.id.txt_tip),XMViewUtil.localeString(""))
        val window = b.getWindow()!!
        val layoutAttrs = window.getAttributes()
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            window.setWindowAnimations(R.style.dialog_noboder)
        }
        window.setGravity(Gravity.CENTER)
        layoutAttrs.width = (App.INSTANCE.screenWidth * 0.85f).toInt()
        // The height also comes from screen width: a 1080 px screen gives 918 × 864 px.
        layoutAttrs.height = (App.INSTANCE.screenWidth * 0.8f).toInt()
        window.setAttributes(layoutAttrs)

        if (!AndroidP.isActivityDestroyed(this)) {
            setShowDialog(b)
            b.show()
        }
    }

    /**
     * Lists chapters for the change-source confirm dialog. The chosen chapter lives in dstChapter:
     * tapping a row replaces it and rebinds all rows, and showChangeSourceConfigDialog reads it
     * back when OK is pressed.
     */
    class ChapterAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>{
        var mInflater:LayoutInflater
        var dirInfo:List<Chapter>
        var dstChapter:Chapter
        constructor(mInflater: LayoutInflater, dirInfo:List<Chapter>,dstChapter:Chapter){
            this.mInflater=mInflater
            this.dirInfo=dirInfo
            this.dstChapter=dstChapter
        }
        override fun getItemCount(): Int {
            return dirInfo.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChapterViewHolder) {
                holder.setData(dirInfo.get(position))
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The row is inflated without a parent, so full-width layout params are set by hand.
            val view: View = mInflater.inflate(
                R.layout.ss_change_source_chapter_item_layout,null)
            val params =LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams=params
            return ChapterViewHolder(view)
        }

        override fun getItemViewType(position: Int): Int {
            // Every row uses the same view type.
            return 1
        }
        inner class ChapterViewHolder(v: View) :
            RecyclerView.ViewHolder(v) {
            private  var mData: Chapter? = null
            var txtChapterTitle:TextView
            var vDstChapter:View
            init {
                txtChapterTitle=v.findViewById(R.id.txt_chapter_title)
                vDstChapter = v.findViewById(R.id.txt_dst_chapter)
            }

            /**
             * The chosen chapter, compared with ==, gets black text on a grey background with its
             * marker visible. Other rows get grey text, an invisible marker that still keeps its
             * space, and a background of 0.
             */
            fun setData(b: Chapter) {
                this.mData=b
                txtChapterTitle.visibility=View.VISIBLE
                val color=0xFF8C8C8C.toInt()
                txtChapterTitle.textColor=color
                XMViewUtil.setText(txtChapterTitle,b.getName())
                if(b==dstChapter){
                    vDstChapter.visible()
                    txtChapterTitle.textColor=0xFF000000.toInt()
                    itemView.backgroundColor=0xFFCCCCCC.toInt()
                }else{

                    txtChapterTitle.textColor=color
                    vDstChapter.invisible()
                    itemView.backgroundColor=0
                }
                itemView.setOnClickListener {
                    dstChapter=b
                    notifyDataSetChanged()
                }
            }
        }
    }
    /**
     * Works out how many chapters to offer for download, then shows showDownloadDialog on the main
     * dispatcher. downloadNum starts at the server's downloadChapters value, or 20 if that is
     * lower. The loading text shows on start; cancel and error both dismiss it.
     */
    fun showDownloadTipDialog(
        readingChapter: Chapter,
        bookData: BookData,
        dirInfo: ReadDirInfo
    ) {
        var cacheChapterNum = 0
        var downloadNum = Math.max(20, App.INSTANCE.appServerInfo.downloadChapters)
        viewModel.execute {
            val cacheBook = viewModel.getCacheBook(bookData)
            cacheChapterNum = cacheBook?.cacheCount ?: 0
            val startChapter = readingChapter
            //已缓存起始页
            var startCacheChapter = readingChapter
            //已缓存最后页
            startChapter?.let {
                // nIdx is the last chapter of the download window. With the reading chapter at
                // index 10 and downloadNum 20, nIdx is 29. The list must have more than 29
                // entries, otherwise no dialog is shown.
                val nIdx = dirInfo.chapterList.indexOf(it) + downloadNum - 1
                if (nIdx < dirInfo.chapterList.size) {
                    val validChapter = dirInfo.chapterList.get(nIdx)
                    //是否已存在缓存
                    var nEnd = nIdx + 1
                    // Walks forward from nIdx + 1 while chapters are cached and stops at the first
                    // gap. startCacheChapter ends on the last chapter of that cached run.
                    while (nEnd < dirInfo.chapterList.size) {
                        val next = dirInfo.chapterList[nEnd++]
                        if (cacheBook?.hasCache(next) == true) {
                            startCacheChapter = next
                        } else break
                    }
                    // With no cached run after the window, the total cache count is subtracted: 20
                    // − 5 = 15, starting at the reading chapter.
                    if (startCacheChapter == startChapter || startCacheChapter.id.isNullOrEmpty()) {
                        downloadNum = downloadNum - cacheChapterNum
                        startCacheChapter = startChapter
                    } else {
                        // Otherwise downloadNum = max(0, downloadNum − (cacheCount + reading index
                        // − cached index)). With reading index 10, cached index 35 and cacheCount
                        // 8, that is 20 − (8 + 10 − 35) = 37.
                        downloadNum = Math.max(
                            0,
                            downloadNum - (cacheChapterNum + dirInfo.chapterList.indexOf(
                                startChapter
                            ) - dirInfo.chapterList.indexOf(startCacheChapter))
                        )
                        val startIdx = dirInfo.chapterList.indexOf(startCacheChapter)
                        val defStart = dirInfo.chapterList.indexOf(startChapter)
                        // The start becomes the window's last chapter, unless the cached run
                        // starts more than one past the reading chapter. In that case it becomes
                        // the chapter right after the reading one, index 11 in the example.
                        startCacheChapter = validChapter
                        if (startIdx > defStart + 1) {
                            startCacheChapter = dirInfo.chapterList.get(defStart + 1)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // canDownloads is downloadNum when chapters remain past nIdx. Otherwise it
                        // counts from the reading chapter to the end: a 30-chapter list with the
                        // reading chapter at 10 gives 20. A downloadNum of 0 or below only shows a
                        // toast.
                        if (!isFinishing && downloadNum > 0) {
                            val canDownloads = if (dirInfo.chapterList
                                    .size > nIdx + 1
                            ) downloadNum else dirInfo.chapterList
                                .size - dirInfo.chapterList.indexOf(
                                startChapter
                            )
                            showDownloadDialog(
                                bookData.srcId,
                                startChapter,
                                startCacheChapter,
                                dirInfo,
                                downloadNum,
                                canDownloads
                            )
                        } else {
                            ToastUtil.showToast("没有可下载章节")
                        }
                    }
                } else {
                    ToastUtil.showToast(this@OpenBookReadActivity, "没有可下载章节")
                }
            }

        }.onStart(
            Dispatchers.Main
        ) {
            showLoading("准备中...")
        }.onCancel(Dispatchers.Main) {
            dismissLoading()
        }.onError(Dispatchers.Main) {
            dismissLoading()
            ToastUtil.showToast("发生错误，换个其它源试试")
        }
    }

    /**
     * Opens the title-based source search with the start data's title and author; an empty author
     * is passed as "". Nothing happens without start data, and an empty title only shows a toast.
     */
    override fun showOpenChangeSourceDialog() {
        val data=ReadHelper.readStartData
        if (data!=null){
            if (!data.title.isNullOrEmpty()){
                val name = data.title
                val author =
                    if (data.author.isNullOrEmpty()) "" else data.author
                ChangeSourceDialog.Companion.show(supportFragmentManager,name.toString(), author.toString())
            }else{
                ToastUtil.showToast("小说名字为空")
            }
        }
    }

    /**
     * Starts the download flow for the loaded book. A book already in the download map is refused
     * with a toast. The directory in memory is reused only when it has the same srcId and is
     * loaded at both ends; otherwise the full directory is loaded first.
     */
    override fun startDownloadBook() {
        val book=ReadHelper.readBookData
        if (book!=null){
            val startData=ReadHelper.readStartData?:return
            if (!AccountSyncService.isVIP()) {
                App.INSTANCE().appServerInfo.downloadChapters
            }
            if (isDownloadingBook()) {
                ToastUtil.showToast("已在下载列表中")
                return
            }
            val dirInfo = ReadHelper.readingDirInfo
            if (dirInfo != null) {
                if (dirInfo.srcId == book.srcId) {
                    if (dirInfo.isInited && dirInfo.isPrevEnd && dirInfo.isNextEnd) {
                        var readingChapter = startData.startChapter
                        // A missing start chapter falls back to the first chapter; chapterList[0]
                        // requires a non-empty list.
                        if (readingChapter == null) readingChapter = dirInfo.chapterList[0]
                        if (readingChapter != null) {
                            // The book is cast to BookData, so readBookData must be that type for
                            // downloads.
                            showDownloadTipDialog(readingChapter!!, book as BookData, dirInfo)
                        } else {
                            ToastUtil.showToast("没有可下载章节")
                        }
                        return
                    }
                }
            }
            val progressStatuListener = object : ReadHelper.DirInfoListener {
                override fun onLoadStart() {
                    showLoading("获取目录...")
                }

                override fun onBookDirInfoReady(info: ReadDirInfo) {
                    dismissLoading()

                    ReadHelper.readingDirInfo = info
                    var readingChapter: Chapter? = startData.startChapter
                    if (readingChapter == null) readingChapter = info.chapterList.get(0)
                    if (readingChapter != null) {
                        showDownloadTipDialog(readingChapter, book as BookData, info)
                    } else {
                        ToastUtil.showToast("没有可下载章节")
                    }
                }

                override fun onBookDirInfoFailed(e: Throwable?) {
                    if (e != null) {
                        dismissLoading()
                        ToastUtil.showToast(e.message)
                    }
                }
            }
            viewModel.doDownloadDir(
                book,
                startData.startChapter,
                ReadHelper.DIR_LOAD_MODE.DIR_LOAD_FULL,
                progressStatuListener
            )
        }

    }

    override fun stopDownloadBook() {
        val book=ReadHelper.readBookData
        if (book!=null){
            // Removes this book's entry from CacheBook by its srcId.
            CacheBook.remove(this, book.srcId )
        }
    }

    fun upChangeDurChapterIndex(
        dstChapterTitle: String,
        dstChapterIdx: Int,
        chapters: List<Chapter>
    ): Chapter {
        // BookHelp.getDurChapterIndexByChapterTitle picks an index by title, with dstChapterIdx as
        // a hint. The result is used directly as a list index, so it must fall inside chapters.
        return chapters[BookHelp.getDurChapterIndexByChapterTitle(dstChapterTitle, dstChapterIdx, chapters)]
    }

    override fun getReadContext(): OpenBookReadActivity {
        // This activity is the read context passed to the node page view's initActivity.
        return this
    }

    fun showReadBookReportDialog() {
    }

    /**
     * Each factory puts a ReadStartData under "read_start_key", sets NEW_TASK and CLEAR_TOP, and
     * resets the ad helper's state before returning the intent.
     */
    companion object {
        fun InstanceForBookmark(ctx: Context, mark: BookMarkInfo): Intent {
            val intent = Intent(ctx, OpenBookReadActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromBookMark(mark))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        fun InstanceForDirectory(
            ctx: Context,
            srcBookId: String,
            bookName: String?,
            author: String?,
            chapter: Chapter?
        ): Intent {
            val intent = Intent(ctx, OpenBookReadActivity::class.java)
            val data = ReadStartData()
            // A null or empty name or author becomes "", and the offset starts at 0. The chapter
            // may be null, which later forces a directory load in doOpenAfterCheckReadInfo.
            data.dbId = ""
            data.title = if (bookName.isNullOrEmpty()) "" else bookName
            data.author = if (author.isNullOrEmpty()) "" else author
            data.offset = 0
            data.srcBookId = srcBookId
            data.startChapter = chapter
            intent.putExtra("read_start_key", data)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        fun InstanceForJSReadInfo(ctx: Context, jsReadInfo: JsVo.JsReadInfo): Intent {
            val intent = Intent(ctx, OpenBookReadActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromJsReadInfo(jsReadInfo))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        fun InstanceForReadHistory(ctx: Context, readRecord: NovelReadRecord): Intent {
            val intent = Intent(ctx, OpenBookReadActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromHistory(readRecord))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        fun InstanceForShelf(ctx: Context?, book: FavBook): Intent {
            val intent = Intent(ctx, OpenBookReadActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromFavBook(book))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        fun InstanceForDirectory(ctx: Context, srcBookId: String, chapter: Chapter?): Intent {
            // Delegates with an empty name and author. A source change then has no title and shows
            // only a toast.
            return InstanceForDirectory(ctx, srcBookId, "", "", chapter)
        }
    }
    //================================================================================
    //
    // 处理阅读事件.
    //
    //================================================================================
    /**
     * 加载图书详情回调处理.
     */
    private inner class OpenBookInfoListener internal constructor(private val data: ReadStartData)
        : ReadHelper.BookReadInfoListener {
        /**
         * Handles the result of loading book info for the given start data.
         */
        override fun onLoadStart() {
            showLoading("获取图书信息中...")
        }

        override fun onBookReadInfoFailed(e: Throwable) {
            dismissLoading()
            if (e is BookCopyrightException) {
                TipDialogUtil.showBookOffLineTipDialog(this@OpenBookReadActivity, e.title, "read") {
                      finish()
            }
            } else if (e is BookOffLineException) {
                TipDialogUtil.showBookOffLineTipDialog(this@OpenBookReadActivity, e.bookName, "read") {
                      finish()
            }
            } else if (e is BikooServerBusyException) {
                // 提示切换线路.
                TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity, object : TipDialogUtil.ChangeServerListener {
                    override fun onCanceled() {
                        finish()
                    }

                    override fun onChangeServer() {
                        openBook(data)
                    }
                })
            } else {
                // 加载书籍失败.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            }
        }

        override fun onBookReadInfoReady(readBookData: BookData) {
            dismissLoading()
            // readBookData is stored before the chapter step, because doOpenAfterCheckReadInfo
            // reads ReadHelper.readBookData.
            ReadHelper.readBookData = readBookData

            val helper = ReadHelper.readStartData
            if (helper != null) {
                // Copies title, author, origin and the safe db id from the loaded book into the
                // start data, so later dialogs and saves see the server's values.
                helper.title = readBookData.title
                helper.author = readBookData.author
                helper.bookOrigin = readBookData.origin
                helper.dbId = readBookData.dbIdSafty
            }

            // 加载封面.
            loadBookCover()
            // 阅读当前记录 章节.
            doOpenAfterCheckReadInfo(ReadHelper.ReadChapterPos.CurrentChapter)
        }
    }

    /**
     * 加载章节列表.
     */
    private inner class OpenDirInfoListener internal constructor(
            private val chapter: Chapter?,  // 本地阅读历史保存的 章节.
            private val data: ReadStartData,
            private val pos: ReadHelper.ReadChapterPos) : ReadHelper.DirInfoListener {

        /**
         * Handles a directory load. The saved chapter, the start data and the position are fixed
         * at construction.
         */
        override fun onLoadStart() {
            showLoading("加载目录中...")
        }

        override fun onBookDirInfoFailed(e: Throwable?) {
            dismissLoading()
            if (e is DirectoryNotFoundException) {
                // 没有获取到目录信息.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookOffLineException) {
                // 下架.
                e.bookId
                // An offline book shows the offline dialog with the start data's title.
                showBookOffLineDialog(data.title)
            } else if (e is ChapterContentErrorException) {
                // 章节内容错误.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookParamErrorException) {
                // 参数错误.
                ToastUtil.showToast("阅读发生异常")
                // A parameter error cannot be retried, so the reader shows a toast and closes.
                finish()
            } else if (e is NetErrorTimeoutException) {
                // 流程超时.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BikooServerBusyException) {
                // 提示切换线路.
                TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity, object : TipDialogUtil.ChangeServerListener {
                    override fun onCanceled() {
                        finish()
                    }

                    override fun onChangeServer() {
                        // Retries through doOpenAfterCheckReadInfo with the same position instead of reusing
                        // this listener's saved chapter.
                        doOpenAfterCheckReadInfo(pos)
                    }
                })
            } else {
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            }
        }

        override fun onBookDirInfoReady(dirInfo: ReadDirInfo) {
            dismissLoading()
            // The directory is stored before a chapter is picked, so later flips search in it.
            ReadHelper.readingDirInfo = dirInfo

            val chapterList = dirInfo.realChapterList
            if (chapterList.isNotEmpty()) {
                //根据构造器传来的上次阅读的 章节/偏移量来阅读.
                if (chapter != null && chapterList.contains(chapter)) {
                    val index = chapterList.indexOf(chapter)
                    // A saved chapter that is in the list is replaced by the directory's equal
                    // entry; otherwise reading starts at the first chapter and offset 0.
                    data.startChapter = dirInfo.realChapterList[index]
                } else {
                    // 第一章 和 0.
                    data.startChapter = chapterList[0]
                    data.offset = 0
                }

                if (data.startChapter != null) {
                    doReadChapter(data.startChapter!!, data.offset, pos)
                }
            } else {
                // An empty chapter list is handled as a missing directory, which ends in the retry
                // dialog.
                onBookDirInfoFailed(DirectoryNotFoundException(""))
            }
        }
    }

    //================================
    //
    // 加载章节内容, 跳转章节.
    //
    //================================
    /**
     * 跳转章节回调处理.
     */
    private inner class JumpChapterListener internal constructor(
            private val offset: Int,        // 当前开始阅读的章节 偏移量.
            private val chapter: Chapter,   // 要跳转的章节.
            private val flipChapter: Boolean,
            private val pos: ReadHelper.ReadChapterPos) : ReadHelper.ChapterContentListener {

        /**
         * Handles content for a chapter jump. The target chapter, offset, end flag and position
         * are kept so that a retry can repeat the same jump.
         */
        override fun onLoadStart() {
            showLoading("获取章节内容/转码中...")
        }

        override fun onChapterContentFailed(e: Throwable?) {
            dismissLoading()

            // The flip guard is cleared before any error branch, so the next flip is accepted
            // whatever the error was.
            isFlipChapter = false

            if (e is DirectoryNotFoundException) {
                // 没有获取到目录信息.
                e.bookId
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookOffLineException) {
                // 下架.
                e.bookId
                // readStartData is dereferenced with !! here, so it must still exist when the
                // content fails.
                showBookOffLineDialog(ReadHelper.readStartData!!.title)
            } else if (e is BookInfoException) {
                // 图书信息
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is ChapterContentErrorException) {
                // 章节内容错误.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BikooServerBusyException) {
                // 提示切换线路.
                TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity, object : TipDialogUtil.ChangeServerListener {
                    override fun onCanceled() {
                        finish()
                    }

                    override fun onChangeServer() {
                        // The server-busy retry repeats doJumpChapter with the stored arguments;
                        // flipChapter is passed as isReachedEnd.
                        doJumpChapter(chapter, flipChapter, offset, pos)
                    }
                })
            } else if (e is NetErrorTimeoutException) {
                // 流程超时.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else {
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            }
        }

        override fun onChapterContentReady(cache: ChapterContentCache) {
            dismissLoading()
            ReadHelper.readStartData?.apply {
                // The start data is updated to the jumped chapter and offset before opening. When
                // the start data is null nothing is opened.
                this.offset = this@JumpChapterListener.offset
                this.startChapter = this@JumpChapterListener.chapter

                this@OpenBookReadActivity.openBookWithCachedContent(flipChapter, offset, pos, cache)
            }
        }
    }

    /**
     * 读取章节内容回调处理.
     */
    private inner class ReadChapterListener internal constructor(
            private val offset: Int,        // 当前开始阅读的章节 偏移量.
            private val pos: ReadHelper.ReadChapterPos)   // 阅读 上/当前/下 的 章节内容
        : ReadHelper.ChapterContentListener {

        /**
         * Handles content for a plain chapter read, with the offset and the previous/current/next
         * position fixed at construction.
         */
        override fun onLoadStart() {
            showLoading("获取章节内容中...")
        }

        override fun onChapterContentFailed(e: Throwable?) {
            dismissLoading()

            if (e is DirectoryNotFoundException) {
                // 没有获取到目录信息.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookOffLineException) {
                // 下架.
                ReadHelper.readBookData?.apply {
                    // The offline dialog takes its title from the book data; without book data no
                    // dialog is shown.
                    showBookOffLineDialog(title)
                }
            } else if (e is BookInfoException) {
                // 图书信息
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is ChapterContentErrorException) {
                // 章节内容错误.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookParamErrorException) {
                // 参数错误.
                ToastUtil.showToast("参数错误")
                finish()
            } else if (e is NetErrorTimeoutException) {
                // 流程超时.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BikooServerBusyException) {
                // 提示切换线路.
                TipDialogUtil.showRevertApiServerDialog(this@OpenBookReadActivity, object : TipDialogUtil.ChangeServerListener {
                    override fun onCanceled() {
                        finish()
                    }

                    override fun onChangeServer() {
                        // The server-busy retry re-resolves the start chapter through
                        // doOpenAfterCheckReadInfo with the stored position.
                        doOpenAfterCheckReadInfo(pos)
                    }
                })
            } else {
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            }
        }

        override fun onChapterContentReady(cache: ChapterContentCache) {
            dismissLoading()
            // Opens at the stored offset with isReachedEnd false.
            openBookWithCachedContent(false, offset, pos, cache)
        }
    }
}
