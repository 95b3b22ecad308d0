/*
 * Plays a book aloud through text-to-speech and shows the cover, title, chapter name and the
 * sentence currently being spoken. A start request arrives as a ReadStartData under
 * "read_start_key": openBook loads the book info through the view model, doOpenAfterCheckReadInfo
 * settles the start chapter (downloading the directory when needed), doReadChapter fetches that
 * chapter's content and setupTtsContent hands it to the view model together with this activity as
 * the prepared-content listener. Reading state lives in ReadHelper's shared fields (readStartData,
 * readBookData, nowSpeak), which this class both reads and writes, so readStartData must be set
 * before the steps that depend on readBookData run. Engine state, progress and chapter boundaries
 * arrive as LiveEventBus events that repaint the views, and source changes go through
 * ChangeSourceDialog callbacks or, for "258__" ids, a direct chapter fetch.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.core.PApp
import com.app.core.TipDialogUtil
import com.app.core.content.Chapter
import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo
import com.app.core.content.zssq.api.bean.ChapterUrl
import com.app.core.libs.exception.BikooServerBusyException
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.view.TitleBar
import com.biko.reader.R
import com.wellevel.ad.AdHelper
import com.wellevel.databrain.fire.UEvt
import com.wellevel.db.BookData
import com.wellevel.db.BookMarkInfo
import com.wellevel.db.FavBook
import com.wellevel.db.NovelReadRecord
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.reader.widget.LoadingLayout
import com.wellevel.service.BaseReadAloudService
import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App
import com.wellevel.ui.BaseReadActivity
import com.wellevel.ui.BookIndexActivity
import com.wellevel.ui.MainActivity
import com.wellevel.ui.open.changesource.ChangeSourceDialog
import com.wellevel.ui.open.changesource.ChangeSourceable
import com.wellevel.ui.open.chapterlist.OpenBookIndexActivity
import com.wellevel.ui.widget.CoverImageView
import com.wellevel.util.ToastUtil
import com.wellevel.widget.XMViewUtil
import com.jeremyliao.liveeventbus.LiveEventBus

import io.allarix.biko.base.VMBaseActivity
import io.allarix.biko.data.entities.BaseBook
import io.allarix.biko.help.BookHelp
import io.allarix.biko.utils.getPrefInt
import io.allarix.biko.utils.putPrefInt
import io.allarix.biko.utils.getViewModel
import io.legado.app.utils.gone
import io.legado.app.utils.visible
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.cancel

import kotlin.math.max

/**
 * Besides showing playback, the activity hosts the source-change flow (getOldBook, changeTo,
 * doChangeSource, showOpenChangeSourceDialog) and receives prepared TTS content through
 * onTTSBookReadInfoPrepared.
 */
class TTSReaderActivity : VMBaseActivity<TTSReaderViewModel>(R.layout.act_open_tts_reader), ChangeSourceable, ChangeSourceDialog.CallBack, ReadHelper.TTSReadingChapterContentPreparedListener {
    /**
     * Set to true when chapter content arrives in doReadChapter and back to false when the
     * open-error dialog is built.
     */
    var isOpenChapterOk = false
    /**
     * The chapter most recently sent for download; changeTo prefers it over
     * readStartData.startChapter when the two differ, so a source change targets the chapter
     * actually being fetched.
     */
    var toReadChapter: Chapter? = null
    /**
     * Raised when the system TTS settings screen is opened while TTS is initialised; onResume
     * consumes it once to restart reading aloud and then clears it.
     */
    var ttsSettingsFlag = false

    /**
     * Resolves the view model through the getViewModel(Class) extension; the no-argument
     * getViewModel override further down delegates here, so both return the same instance.
     */
    protected fun obtainViewModel(): TTSReaderViewModel {
        return getViewModel(TTSReaderViewModel::class.java)
    }

    /**
     * The book is opened before the bus observers are registered; tts_progress is observed sticky,
     * so the last progress value posted before registration still repaints the sentence.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleReadBookAction(savedInstanceState)
        observeLiveBus()
    }

    /**
     * Saved state takes priority over the intent. Because onNewIntent passes intent.extras as the
     * bundle, any new intent that carries extras also goes through onRestore, while one without
     * extras falls through to receiveMessage.
     */
    private fun handleReadBookAction(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            onRestore(savedInstanceState)
        } else {
            receiveMessage()
        }
    }

    /**
     * Reopens the book from a saved or re-delivered ReadStartData; a bundle without
     * "read_start_key" shows a toast and closes the screen.
     */
    private fun onRestore(savedInstanceState: Bundle) {
        val rsDataRecover = savedInstanceState.getSerializable("read_start_key") as ReadStartData?
        if (rsDataRecover != null) {
            // Any running read-aloud is stopped first so the reopened book does not overlap with
            // the previous speech.
            ReadAloud.stop(App.Companion.INSTANCE)
            ReadHelper.reset(rsDataRecover.srcBookId.toString())
            openBook(rsDataRecover)
        } else {
            // show message
            ToastUtil.showToast("发生异常，阅读器退出")
            finish()
        }
    }

    /**
     * Handles a fresh launch in three ways: start data in the intent opens that book; action
     * "activity" reattaches to a session already running in TTS mode without reopening anything;
     * anything else shows a toast and finishes. A null action becomes the string "null" through
     * toString, so it lands in the last branch.
     */
    private fun receiveMessage() {
        val rsDataNew = intent.getSerializableExtra("read_start_key") as ReadStartData?
        if (rsDataNew != null) {
            // ReadHelper state is reset by source book id before openBook publishes the new
            // readStartData.
            ReadHelper.reset(rsDataNew.srcBookId.toString())
            openBook(rsDataNew)
        } else if (intent.action.toString() == "activity") {
            // Reattaching only makes sense while ReadHelper is in TTS mode; the current sentence
            // is shown at once if one exists, otherwise loading stays up until
            // "read_helper_chapter_content_ready" triggers onTTSBookReadInfoPrepared.
            if (ReadHelper.isTTSWorkingMode()) {
                val ttsSpeakContent = ReadHelper.nowSpeak
                if (ttsSpeakContent != null) {
                    onTTSBookReadInfoPrepared(true, ttsSpeakContent)
                } else {
                    showLoading("正在加载中...")
                }
            } else {
                ToastUtil.showToast("发生异常，阅读器退出")
                finish()
            }
        } else {
            // show message
            ToastUtil.showToast("发生异常，阅读器退出")
            finish()
        }
    }

    /**
     * Reports a failed open and offers three ways out: try another source (only when the start
     * data has a title), leave the screen, or retry. The failure is logged as evt_app_read_error
     * with the book id, the error type and pos "read" before the dialog is built.
     */
    fun showOpenReadContentErrorTipDialog(errorType: OpenBookReadActivity.OpenErrorType, tipMsg: String?) {
        BaseReadActivity.isFlipChapter = false
        isOpenChapterOk = false
        val rsData = ReadHelper.readStartData
        run {
            val map: MutableMap<String, Any> = HashMap()
            // Without start data the literal text "null" is logged as the id.
            map["id"] = if (rsData != null) rsData.srcBookId.toString() else "null"
            map["msg"] = errorType.type
            map["pos"] = "read"
            UEvt.logEvent("evt_app_read_error", map)
        }
        val dialog = Dialog(this, R.style.dialog_noboder)
        val rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.read_open_book_error_tip_dialog, null)
        val txtChange = rootView.findViewById<TextView>(R.id.btn_change)
        // The change-source button is shown only with a non-empty title, since
        // showOpenChangeSourceDialog needs the title to search.
        if (rsData != null && !TextUtils.isEmpty(rsData.title)) {
            XMViewUtil.setText(txtChange, "换个其它源试试")
            txtChange.setVisibility(View.VISIBLE)
            txtChange.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                doChangeSourceDialog()
            })
        } else {
            txtChange.setVisibility(View.GONE)
        }
        dialog.setContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        rootView.findViewById<View>(R.id.btn_see_other).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            finish()
        })
        rootView.findViewById<View>(R.id.btn_ok).setOnClickListener(View.OnClickListener {
            dialog.dismiss()

            val rsData1 = ReadHelper.readStartData
            if (rsData1 != null) {
                // Retry restarts from the furthest point reached: with no book info yet the whole
                // open runs again; otherwise only the chapter is re-resolved at the saved offset.
                if (ReadHelper.readBookData == null) {
                    openBook(rsData1)
                } else {
                    doOpenAfterCheckReadInfo(rsData1.offset, ReadHelper.ReadChapterPos.CurrentChapter)
                }
            }
        })

        val tipView = rootView.findViewById<TextView>(R.id.txt_tip)

        var msg = tipMsg
        // A user-cancel error replaces both button labels and the message, so the tipMsg passed in
        // is not shown in that case.
        if (OpenBookReadActivity.OpenErrorType.Type_USER_CANCEL == errorType) {
            XMViewUtil.setText(rootView.findViewById<TextView>(R.id.btn_see_other), "我一会儿再看");
            XMViewUtil.setText(rootView.findViewById<TextView>(R.id.btn_ok), "重新打开");
            msg = "小主，马上就出来了？不要放弃啊";
        }
        XMViewUtil.setText(tipView, msg)
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) dialogWindow.setWindowAnimations(R.style.dialog_noboder)
        dialogWindow.setGravity(Gravity.CENTER)
        // The dialog is 90% of the screen width, e.g. a 1080 px screen gives 972 px.
        lp.width = (App.Companion.INSTANCE.screenWidth * 0.9f).toInt() //宽度

        dialogWindow.setAttributes(lp)
        // Showing a dialog on a destroyed activity would fail, so it is only registered and shown
        // while the activity is alive.
        if (!AndroidP.isActivityDestroyed(this)) {
            setShowDialog(dialog)
            dialog.show()
        }
    }

    /**
     * Finds the chapter to read and starts it. When the start chapter cannot be trusted, the
     * directory is downloaded in DIR_LOAD_CHECK_CHAPTER mode and the chapter is looked up in it;
     * otherwise the chapter is read at once and the rest of the directory is preloaded. Both paths
     * need ReadHelper.readBookData; when it is null in the directory path nothing happens.
     */
    fun doOpenAfterCheckReadInfo(dstOffet: Int, chapterPos: ReadHelper.ReadChapterPos) {
        val rsData = ReadHelper.readStartData
        if (rsData != null) {
            val dstChapter = rsData.startChapter

            // The directory is needed for "260__" ids, for a missing start chapter, for a chapter
            // whose srcBookId is empty or belongs to another book, or for one missing its id or
            // name.
            if (rsData.srcBookId.toString().startsWith("260__")
                || dstChapter == null || dstChapter.srcBookId.isNullOrEmpty() || dstChapter.srcBookId != rsData.srcBookId
                || dstChapter.getId().isNullOrEmpty() || dstChapter.getName().isNullOrEmpty()
            ) {
                val readBookData = ReadHelper.readBookData
                if (readBookData != null) {
                    // once the directory is loaded, read the matching chapter of it
                    val openReadDirListener = { dirInfo: ReadDirInfo? ->
                        val chapters = dirInfo?.realChapterList
                        if (chapters.isNullOrEmpty()) {
                            ToastUtil.showToast("加载章节内容出错")
                        } else {
                            val chapter = if (dstChapter != null) {
                                // indexOf gives -1 when the chapter is not in the list, so max
                                // turns it into a hint of 0 and the lookup then relies on the
                                // title; with no start chapter the first chapter is used.
                                upChangeDurChapterIndex(dstChapter.name ?: "", max(0, chapters.indexOf(dstChapter)), chapters)
                            } else {
                                chapters[0]
                            }
                            // The resolved chapter is written back into the start data so the
                            // title display, the error retry and later saves use the list's own
                            // entry.
                            rsData.startChapter = chapter
                            doReadChapter(chapter, dstOffet, chapterPos)
                        }
                    }
                    obtainViewModel().doDownloadDir(
                        readBookData, dstChapter, ReadHelper.DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER, openReadDirListener
                    )
                }
            } else {
                // Reading starts before the remaining directory is preloaded, so speech does not
                // wait for the directory.
                doReadChapter(dstChapter, dstOffet, chapterPos)

                val dirInfo = ReadHelper.readingDirInfo
                val readBookData = ReadHelper.readBookData
                if (readBookData != null) {
                    ReadHelper.preloadRemainDir(dirInfo, readBookData, this)
                }
            }
        }
    }

    /**
     * Downloads one chapter's content and feeds it into TTS at the given offset. toReadChapter is
     * recorded before the download so a source change started meanwhile targets this chapter.
     * Nothing is requested when readBookData is null; a failure only hides loading and shows a
     * toast.
     */
    fun doReadChapter(dstChapter: Chapter, dstOffet: Int, chapterPos: ReadHelper.ReadChapterPos) {
        val openReadContentListener = object : ReadHelper.ChapterContentListener {
            override fun onLoadStart() {
                showLoading("获取章节内容中...")
            }

            override fun onChapterContentReady(o: ChapterContentCache) {
                dismissLoading()
                // Marks the open as successful before parsing starts; setupTtsContent shows its
                // own loading until the view model reports back.
                isOpenChapterOk = true
                setupTtsContent(dstOffet, o)
            }

            override fun onChapterContentFailed(e: Throwable?) {
                dismissLoading()
                ToastUtil.showToast("获取章节内容失败")
            }
        }
        // 书籍目录已获取，开始获取本书内容
        val readBookData = ReadHelper.readBookData
        if (readBookData != null) {
            toReadChapter = dstChapter
            obtainViewModel().downloadOpenBookChapterContent(readBookData, dstChapter, openReadContentListener)
        }
    }

    /**
     * For "258__" ids, fetches the current chapter from the network on an IO thread, delivers it
     * on the main thread, and then opens the change-source tip dialog with the content being read.
     * For all other ids the ChangeSourceDialog search is opened instead. Both branches return
     * true.
     */
    fun doChangeSourceDialog(): Boolean {
        val rsData = ReadHelper.readStartData
        val readBookData = ReadHelper.readBookData
        val srcId = if (rsData != null) rsData.srcBookId.toString() else ""
        if (srcId.startsWith("258__")) {
            RxUtil.IO2Main(ObservableOnSubscribe<ChapterContentCache> { emitter ->
                val mChapterContentCache =
                    BookContentFetcherCollection.getReadingChapterContentFromNet(readBookData, rsData, false)
                if (mChapterContentCache != null) {
                    // Content fetched this way is tagged with engineCode 0, whereas doChangeSource
                    // tags chapter-url fetches with 5.
                    mChapterContentCache.engineCode = 0
                    emitter.onNext(mChapterContentCache)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable(App.Companion.INSTANCE.serviceForgetDesc))
                }
            }).subscribe(object : EmptyObserver<ChapterContentCache>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoading()
                    // A server-busy error offers switching the API server, and choosing it runs
                    // this method again from the start; any other error opens the tip dialog with
                    // no content.
                    if (e is BikooServerBusyException) {
                        TipDialogUtil.showRevertApiServerDialog(
                            this@TTSReaderActivity,
                            object : TipDialogUtil.ChangeServerListener {
                                override fun onChangeServer() {
                                    // do recursion
                                    doChangeSourceDialog()
                                }

                                override fun onCanceled() {}
                            })
                    } else {
                        TipDialogUtil.showChangeSourceDialog(this@TTSReaderActivity, null)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    showLoading("获取可用源列表..", d, true, Runnable { })
                }

                override fun onNext(chapterContent: ChapterContentCache) {
                    dismissLoading()

                    // The fetched content is pushed into TTS at position 0 only when it differs
                    // from the content already being read, so identical content does not restart
                    // speech.
                    if (chapterContent != ReadHelper.readingChapterContent) {
                        setupTtsContent(0, chapterContent)
                    }
                    TipDialogUtil.showChangeSourceDialog(this@TTSReaderActivity, ReadHelper.readingChapterContent)
                }
            })
            return true
        } else {
            showOpenChangeSourceDialog()
            return true
        }
    }

    /**
     * Stores the current reading position as the start offset so onRestore reopens at the same
     * place; exceptions are caught so super.onSaveInstanceState still runs.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            val readStartData = ReadHelper.readStartData
            if (readStartData != null) {
                val pos = ReadHelper.getPosition()
                readStartData.offset = pos
                outState.putSerializable("read_start_key", readStartData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * setIntent keeps later reads of intent in step with the new request before it is handled.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
            handleReadBookAction(intent.extras)
        }
    }

    /**
     * Views are set up here: the engine label reflects whether TTS is initialised and playing, the
     * status bar is made translucent and the title bar is padded under it, and the buttons are
     * wired by initClick.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val textTTSEng_1 = findViewById<TextView>(com.wellevel.reader.R.id.tts_config)
        if (ReadHelper.TTSInited() && ReadHelper.isPlaying()) {
            val txtEngState = ReadHelper.TTSEngineLabel()
            if (txtEngState != null) {
                XMViewUtil.setText(textTTSEng_1, txtEngState)
            } else {
                XMViewUtil.setText(textTTSEng_1, "无可用的播放引擎")
            }
        } else {
            XMViewUtil.setText(textTTSEng_1, "正在获取引擎信息")
        }
        QMUIStatusBarHelper.translucent(this, 0x44000000)
        fitsImmersion()
        val titleBar = findViewById<TitleBar>(com.wellevel.reader.R.id.titleBar)
        // The right title-bar image opens the store screen through MainActivity's intent factory.
        titleBar.setRightImageViewOnClickListener {
            startActivity(
                MainActivity.InstanceForStore(
                    App.Companion.INSTANCE
                )
            )
        }
        titleBar.setMiddleText("")
        titleBar.setLeftImageViewOnClickListener { finish() }
        initClick()
    }

    /**
     * TTS is restarted only when the settings screen was opened from here and ReadHelper still
     * reports playing; the flag is cleared on every resume, so later resumes do nothing.
     */
    override fun onResume() {
        super.onResume()
        if (ttsSettingsFlag && ReadHelper.isPlaying()) {
            ReadHelper.readAloud(true)
        }
        ttsSettingsFlag = false
    }

    /**
     * With a translucent status bar, the title bar's height and top padding both grow by the
     * status bar height so its contents sit below it; e.g. a 144 px bar with a 72 px status bar
     * becomes 216 px with 72 px extra top padding. The height must be a fixed pixel value, since
     * adding to WRAP_CONTENT (-2) or MATCH_PARENT (-1) would give a tiny positive size.
     */
    private fun fitsImmersion() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            val statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp())
            val titleBar = findViewById<TitleBar>(com.wellevel.reader.R.id.titleBar)
            val layoutParams = titleBar.layoutParams
            layoutParams.height += statusbarHeight
            titleBar.layoutParams = layoutParams
            titleBar.setPadding(
                titleBar.paddingLeft, titleBar.paddingTop + statusbarHeight,
                titleBar.paddingRight, titleBar.paddingBottom
            )
        }
    }

    /**
     * Called by the view model once content is parsed and by the chapter-ready event.
     * prepareResult is not read; with no book data only the loading view is hidden. Otherwise the
     * cover, title and chapter name are filled in, the play button follows the playing state, TTS
     * is opened and the first sentence is shown.
     */
    override fun onTTSBookReadInfoPrepared(prepareResult: Boolean, spannableString: ReadHelper.TTSSentanceContentString?) {
        dismissLoading()
        val readBookData = ReadHelper.readBookData
        if (readBookData != null) {
            val imgCover = findViewById<CoverImageView>(com.wellevel.reader.R.id.iv_cover)
            imgCover.load(readBookData.coverUrl, readBookData.title, readBookData.author)
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_bookname), "《" + readBookData.title + "》")
            val rsData = ReadHelper.readStartData
            if (rsData != null) {
                val chapter = rsData.startChapter
                if (chapter != null) {
                    XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_chapter_title), chapter.name)
                }
            }
            val swBtn = findViewById<TextView>(com.wellevel.reader.R.id.btn_tts)
            swBtn.isSelected = ReadHelper.isPlaying()
            swBtn.setText(if (swBtn.isSelected) R.string.tts_pause else R.string.tts_play)

            // openTTS runs after the views are filled, so the screen already shows the book when
            // speech begins.
            ReadHelper.openTTS(this)
            if (spannableString != null) {
                // A title sentence is skipped in favour of the sentence after it, so the text area
                // shows body text; with no following sentence or no sentence at all, an
                // empty-content message is shown.
                if (!spannableString.isTitle) {
                    repaintForcely(spannableString.content)
                } else {
                    val content = ReadHelper.getNextSentenseString(spannableString)
                    if (content != null) {
                        repaintForcely(content.content)
                    } else {
                        repaintForcely("章节内容为空！")
                    }
                }
            } else {
                repaintForcely("章节内容为空！")
            }
        }
    }

    /**
     * A null or empty message falls back to a default loading text.
     */
    override fun showLoading(strMsg: String?) {
        findViewById<LoadingLayout>(com.wellevel.reader.R.id.main_loading).visible()
        (findViewById<View>(com.wellevel.reader.R.id.main_loading) as LoadingLayout).setMessage((if (strMsg != null && !strMsg.isEmpty()) strMsg else "加载中..."))
    }

    override fun dismissLoading() {
        findViewById<LoadingLayout>(com.wellevel.reader.R.id.main_loading).gone()
    }

    /**
     * Opens the source search by title and author; an empty author is passed as "" and an empty
     * title shows a toast instead.
     */
    override fun showOpenChangeSourceDialog() {
        val rsData = ReadHelper.readStartData
        if (rsData != null) {
            if (!TextUtils.isEmpty(rsData.title)) {
                val title = rsData.title
                val author = if (TextUtils.isEmpty(rsData.author)) "" else rsData.author
                ChangeSourceDialog.show(supportFragmentManager, title.toString(), author.toString())
            } else {
                ToastUtil.showToast("小说名字为空")
            }
        }
    }

    /**
     * Repaints the screen for one sentence. The engine label is replaced only by a non-empty
     * label, so an empty one keeps the previous text; the title and chapter are refreshed because
     * the chapter can change during playback.
     */
    fun repaintForcely(sentence: String) {
        val txtTTSEng = findViewById<TextView>(com.wellevel.reader.R.id.tts_config)
        val txtEngState = ReadHelper.TTSEngineLabel()
        if (txtEngState != null && !txtEngState.isEmpty()) {
            XMViewUtil.setText(txtTTSEng, txtEngState)
        }
        val readBookData = ReadHelper.readBookData
        if (readBookData != null) {
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_bookname), "《" + readBookData.title + "》")
            val rsData = ReadHelper.readStartData
            if (rsData != null) {
                val chapter = rsData.startChapter
                if (chapter != null) {
                    XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_chapter_title), chapter.name)
                }
            }
        }
        XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_reading_content), sentence)
    }

    /**
     * The play button's selected state mirrors ReadHelper.isPlaying; on click it is set to the
     * opposite of the current state before toggling, so the label already shows the state the
     * toggle moves into.
     */
    fun initClick() {
        val btnTTs = findViewById<TextView>(com.wellevel.reader.R.id.btn_tts)
        btnTTs.isSelected = ReadHelper.isPlaying()
        btnTTs.setText(if (btnTTs.isSelected) R.string.tts_pause else R.string.tts_play)
        btnTTs.setOnClickListener(View.OnClickListener {
            btnTTs.isSelected = !ReadHelper.isPlaying()
            btnTTs.setText(if (btnTTs.isSelected) R.string.tts_pause else R.string.tts_play)
            ReadHelper.triggleTTS(this@TTSReaderActivity)
        })
        findViewById<View>(com.wellevel.reader.R.id.txt_dir).setOnClickListener(View.OnClickListener {
            val bookData = ReadHelper.readBookData
            if (bookData != null) {
                // "260__" books open OpenBookIndexActivity, which also gets the book's origin; all
                // others open BookIndexActivity. Both receive the current start chapter, which may
                // be null.
                if (bookData.srcId.startsWith("260__")) {
                    val rsData = ReadHelper.readStartData
                    val chapter = rsData?.startChapter
                    startActivity(
                        OpenBookIndexActivity.InstanceForTTS(
                            this@TTSReaderActivity,
                            bookData.srcId,
                            bookData.origin,
                            bookData.title,
                            chapter
                        )
                    )
                } else {
                    val rsData = ReadHelper.readStartData
                    val chapter = rsData?.startChapter
                    startActivity(
                        BookIndexActivity.InstanceForTTS(
                            this@TTSReaderActivity,
                            bookData.srcId,
                            bookData.title,
                            chapter
                        )
                    )
                }
            }
        })
        findViewById<View>(com.wellevel.reader.R.id.btn_timer).setOnClickListener(View.OnClickListener { showTimerConfigDialog() })
        // Opens the system TTS settings. The flag is raised only when TTS was initialised, and
        // reading is stopped so onResume can restart it. If no activity handles the intent,
        // startActivity throws before the flag is set and the toast is shown while reading carries
        // on.
        findViewById<View>(com.wellevel.reader.R.id.tts_config).setOnClickListener(View.OnClickListener {
            try {
                val intent = Intent("com.android.settings.TTS_SETTINGS")
                startActivity(intent)
                ttsSettingsFlag = ReadHelper.TTSInited()
                ReadAloud.stop(App.Companion.INSTANCE)
            } catch (e: Throwable) {
                ToastUtil.showToast("抱歉，无法通过App设定语音播放配置")
            }
        })
    }

    /**
     * Registers lifecycle-bound observers that keep the screen in step with the read-aloud service
     * and ReadHelper.
     */
    fun observeLiveBus() {
        LiveEventBus.get("aloud_state", Int::class.javaObjectType).observe(this, {
            // States 0 and 3 show the play label and state 1 shows the pause label; other values
            // leave the button unchanged.
            when (it) {
                0 -> {
                    val swBtn = findViewById<TextView>(com.wellevel.reader.R.id.btn_tts)
                    swBtn.isSelected = false
                    swBtn.setText(if (swBtn.isSelected) R.string.tts_pause else R.string.tts_play)
                }
                3 -> {
                    val btnTTs = findViewById<TextView>(com.wellevel.reader.R.id.btn_tts)
                    btnTTs.isSelected = false
                    btnTTs.setText(if (btnTTs.isSelected) R.string.tts_pause else R.string.tts_play)

                    // The button text is set to play a second time, matching the unselected state
                    // just applied.
                    findViewById<TextView>(com.wellevel.reader.R.id.btn_tts).setText(R.string.tts_play)
                }
                1 -> {
                    val btnTTs = findViewById<TextView>(com.wellevel.reader.R.id.btn_tts)
                    btnTTs.setText(R.string.pause)
                    btnTTs.setSelected(true)
                    // The pause text set a moment ago is replaced by the label chosen from the
                    // selected state, which gives the same pause label.
                    btnTTs.setText(if (btnTTs.isSelected) R.string.tts_pause else R.string.tts_play)
                }
            }
        })
        LiveEventBus.get(
            "tts_init_success",
            String::class.java
        ).observe(this, {
            val ttsLabel = ReadHelper.TTSEngineLabel()
            if (ttsLabel != null) {
                XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.tts_config), ttsLabel)
            }
        })
        // The screen cannot work without an engine, so a failed initialisation closes it.
        LiveEventBus.get("tts_init_failed", String::class.java).observe(this, {
            ToastUtil.showToast("播放引擎初始化失败")
            finish()
        })
        LiveEventBus.get("read_helper_load_next_chapter", Int::class.javaObjectType).observe(this, { position: Int? ->
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_reading_content), "正在加载下一章")
        })
        LiveEventBus.get("read_helper_load_prev_chapter", Int::class.javaObjectType).observe(this, { position: Int? ->
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_reading_content), "正在加载前一章")
        })
        // A true media-button event toggles playback exactly like tapping the play button; false
        // stops reading aloud.
        LiveEventBus.get("mediaButton", Boolean::class.javaObjectType).observe(this, { play: Boolean ->
            if (play) {
                val btnTTs = findViewById<TextView>(com.wellevel.reader.R.id.btn_tts)
                btnTTs.isSelected = !ReadHelper.isPlaying()
                btnTTs.setText(if (btnTTs.isSelected) R.string.tts_pause else R.string.tts_play)
                ReadHelper.triggleTTS(this@TTSReaderActivity)
            } else {
                ReadAloud.stop(App.Companion.INSTANCE)
            }
        })

        // The posted content string is ignored; the screen is rebuilt from ReadHelper.nowSpeak.
        LiveEventBus.get("read_helper_chapter_content_ready", String::class.java).observe(this, { content: String? ->
            onTTSBookReadInfoPrepared(true, ReadHelper.nowSpeak)
        })

        LiveEventBus.get("read_helper_chapter_to_bookstart", Int::class.javaObjectType).observe(this, { position: Int? ->
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_reading_content), "已是第一章了")
            ToastUtil.showToast("已是第一章了")
        })
        LiveEventBus.get("read_helper_chapter_to_bookend", Int::class.javaObjectType).observe(this, { position: Int? ->
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_reading_content), "本书已读完")
            ToastUtil.showToast("本书已读完")
        })
        LiveEventBus.get(
            "read_helper_chapter_content_error",
            Int::class.javaObjectType
        ).observe(this, { position: Int? ->
            XMViewUtil.setText(findViewById<TextView>(com.wellevel.reader.R.id.txt_reading_content), "加载章节内容出错")
        })

        // Progress is ignored while nothing is being spoken or the service is not playing. A title
        // sentence is replaced by the sentence after it, and when there is none the display stays
        // as it was, unlike onTTSBookReadInfoPrepared, which then shows an empty-content message.
        LiveEventBus.get("tts_progress", Int::class.javaObjectType).observeSticky(this, { position: Int? ->
            val tts = ReadHelper.nowSpeak
            if (tts == null || !BaseReadAloudService.isPlay()) {
                return@observeSticky
            }
            if (!tts.isTitle) {
                repaintForcely(tts.content)
            } else {
                val content = ReadHelper.getNextSentenseString(tts)
                if (content != null) {
                    repaintForcely(content.content)
                }
            }
        })
    }


    /**
     * 打开定时器
     */
    fun showTimerConfigDialog() {
        // Shows the sleep-timer choices; the stored value in minutes is 15, 30, 45 or 60, or -1
        // for no timer.
        val dialog = Dialog(this, R.style.dialog_noboder)
        val rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tts_reader_timer_config_dialog, null)
        dialog.setContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val pref = getPrefInt("ttsTimerTime", -1)
        // The stored choice is checked before the change listener is attached below, so
        // pre-checking does not set the timer again or close the dialog.
        when (pref) {
            15 -> rootView.findViewById<RadioButton>(R.id.sw_timer_15min).setChecked(true)
            30 -> rootView.findViewById<RadioButton>(R.id.sw_timer_30min).setChecked(true)
            45 -> rootView.findViewById<RadioButton>(R.id.sw_timer_45min).setChecked(true)
            60 -> rootView.findViewById<RadioButton>(R.id.sw_timer_60min).setChecked(true)
        }
        rootView.findViewById<View>(R.id.txt_cancel_timer).setOnClickListener(View.OnClickListener {
            // If a button was checked, clearCheck also reaches the change listener with id -1,
            // which maps to -1 minutes as well, so both paths store and set the same "no timer"
            // value.
            rootView.findViewById<RadioGroup>(R.id.rg_timer).clearCheck()
            putPrefInt("ttsTimerTime", -1)
            ReadAloud.setTimer(App.Companion.INSTANCE, -1)
            dialog.dismiss()
        })
        val rg = rootView.findViewById<RadioGroup>(R.id.rg_timer)
        rg.setOnCheckedChangeListener { group, checkedId ->
            var minutes = -1
            when (checkedId) {
                R.id.sw_timer_15min -> minutes = 15
                R.id.sw_timer_30min -> minutes = 30
                R.id.sw_timer_45min -> minutes = 45
                R.id.sw_timer_60min -> minutes = 60
            }
            putPrefInt("ttsTimerTime", minutes)
            ReadAloud.setTimer(App.Companion.INSTANCE, minutes)
            dialog.dismiss()
        }
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) dialogWindow.setWindowAnimations(R.style.dialog_noboder)
        dialogWindow.setGravity(Gravity.CENTER)
        // 85% of the screen width, e.g. 918 px on a 1080 px screen.
        lp.width = (App.Companion.INSTANCE.screenWidth * 0.85f).toInt() //宽度

        dialogWindow.setAttributes(lp)
        if (!AndroidP.isActivityDestroyed(this)) {
            dialog.show()
            setShowDialog(dialog)
        }
    }

    /**
     * Publishes the start data to ReadHelper before the book info loads, since later steps read it
     * from there. The offset is captured now, so a change made to rsData.offset during the load
     * (for example in onPause) does not move this open. Missing book info ends in the offline
     * dialog, which finishes the activity.
     */
    fun openBook(rsData: ReadStartData) {
        val offset = rsData.offset
        ReadHelper.readStartData = rsData
        val doOpenBookInfoL = { bookData: BookData? ->
            if (bookData != null) {
                ReadHelper.readBookData = bookData
                doOpenAfterCheckReadInfo(offset, ReadHelper.ReadChapterPos.CurrentChapter)
            } else {
                showOffLineTip(rsData.title)
            }
        }
        obtainViewModel().loadBookinfo(rsData, doOpenBookInfoL)
    }

    fun showOffLineTip(bookName: String?) {
        TipDialogUtil.showBookOffLineTipDialog(
            this,
            bookName,
            "read",
            Runnable {
                finish()
            }
        )
    }

    /**
     * Returns the same instance as obtainViewModel.
     */
    override fun getViewModel(): ViewModel {
        return obtainViewModel()
    }

    companion object {
        /**
         * Each factory puts a ReadStartData under "read_start_key", sets NEW_TASK and CLEAR_TOP so
         * it can be started from a non-activity context, and resets AdHelper before returning the
         * intent.
         */
        fun InstanceForBookmark(ctx: Context, mark: BookMarkInfo): Intent {
            val intent = Intent(ctx, TTSReaderActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromBookMark(mark))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        /**
         * Builds start data by hand: empty dbId, offset 0, and null or empty names stored as "".
         */
        fun InstanceForDirectory(
            ctx: Context, srcBookId: String,
            bookName: String?, author: String?, chapter: Chapter?
        ): Intent {
            val intent = Intent(ctx, TTSReaderActivity::class.java)
            val rsData = ReadStartData()
            val bookId = ""
            rsData.dbId = bookId
            rsData.title = if (TextUtils.isEmpty(bookName)) "" else bookName
            rsData.author = if (TextUtils.isEmpty(author)) "" else author
            rsData.offset = 0
            rsData.srcBookId = srcBookId
            rsData.startChapter = chapter
            intent.putExtra("read_start_key", rsData)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        /**
         * Starts from a directory entry when only the book id and chapter are known; the title and
         * author become "".
         */
        fun InstanceForDirectory(ctx: Context, srcBookId: String, chapter: Chapter?): Intent {
            return InstanceForDirectory(ctx, srcBookId, "", "", chapter)
        }

        fun InstanceForReadHistory(ctx: Context, readRecord: NovelReadRecord): Intent {
            val intent = Intent(ctx, TTSReaderActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromHistory(readRecord))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }

        fun InstanceForShelf(ctx: Context?, book: FavBook): Intent {
            val intent = Intent(ctx, TTSReaderActivity::class.java)
            intent.putExtra("read_start_key", ReadStartData.createFromFavBook(book))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            AdHelper.Instance().reset()
            return intent
        }
    }

    /**
     * Reports the book currently being read, taken from ReadHelper.readBookData.
     */
    override fun getOldBook(): BaseBook? {
        return ReadHelper.readBookData
    }

    /**
     * Switches reading to the chosen source. ReadHelper.prepareForChangeSource is called with the
     * new book, then book info is loaded for the current start data, that book's directory is
     * downloaded and the chapter matched in it before the confirm dialog opens. Every failure on
     * the way calls restoreReadingDataForChangeSource so the previous reading data comes back.
     * Nothing happens without start data.
     */
    override fun changeTo(book: BaseBook) {
        val readStartData = ReadHelper.readStartData
        if (readStartData != null) {
            // 打开选定的源试试的过程
            var chapter: Chapter? = readStartData.startChapter
            ReadHelper.prepareForChangeSource(book)
            // A chapter requested by doReadChapter that differs from the start chapter wins, so
            // the switch follows the chapter actually being fetched.
            if (toReadChapter != null && toReadChapter != chapter) {
                chapter = toReadChapter
            }
            // once the new source's directory is loaded, let the user confirm the matching chapter
            val loadDirListener = { dirInfo: ReadDirInfo? ->
                val chapters = dirInfo?.realChapterList
                if (dirInfo == null || chapters.isNullOrEmpty()) {
                    ReadHelper.restoreReadingDataForChangeSource()
                    ToastUtil.showToast("换源失败")
                } else {
                    val srcChapter = chapter
                    val dstChapter = if (srcChapter != null) {
                        // As in doOpenAfterCheckReadInfo, a chapter missing from the new list
                        // gives an index hint of 0 and matching then relies on the title.
                        upChangeDurChapterIndex(srcChapter.name ?: "", max(0, chapters.indexOf(srcChapter)), chapters)
                    } else {
                        chapters[0]
                    }
                    // founded only says whether there was a source chapter to match; it picks the
                    // tip text in the dialog.
                    showChangeSourceConfigDialog(dirInfo, dstChapter, srcChapter != null)
                }
            }
            val loadBookInfoListener = { bookData: BookData? ->
                if (bookData != null) {
                    obtainViewModel().doDownloadDir(
                        bookData, chapter, ReadHelper.DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER, loadDirListener
                    )
                } else {
                    ReadHelper.restoreReadingDataForChangeSource()
                    ToastUtil.showToast("换源失败")
                }
            }
            obtainViewModel().loadBookinfo(readStartData, loadBookInfoListener)
        }
    }

    /**
     * Reads the current chapter from a specific chapter URL. Only "258__" books with a non-null
     * URL are supported; content with empty text counts as a failure and shows a toast, and new
     * content is loaded into TTS at position 0.
     */
    override fun doChangeSource(chapterUrl: ChapterUrl?) {
        val rsData = ReadHelper.readStartData
        val srcBookId = if (rsData != null) rsData.srcBookId else ""
        if (chapterUrl == null || srcBookId == null || srcBookId.isEmpty() || !srcBookId.startsWith("258__")) {
            // show message
            ToastUtil.showToast("本章节不支持换源！")
            return
        }

        RxUtil.IO2Main(ObservableOnSubscribe<ChapterContentCache> {
            val mChapterContentCache = BookContentFetcherCollection.tryGetChapterContentFromChapterUrl(rsData, chapterUrl, srcBookId)
            if (!TextUtils.isEmpty(mChapterContentCache.chaptercontent)) {
                mChapterContentCache.engineCode = 5
                it.onNext(mChapterContentCache)
                it.onComplete()
            } else {
                it.onError(Throwable(App.Companion.INSTANCE.serviceForgetDesc))
            }
        }).subscribe(object : EmptyObserver<ChapterContentCache>() {
            override fun onSubscribe(d: Disposable) {
                showLoading("正在获取...")
            }

            override fun onNext(chapterContent: ChapterContentCache) {
                dismissLoading()
                if (chapterContent != ReadHelper.readingChapterContent) {
                    setupTtsContent(0, chapterContent)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoading()
                ToastUtil.showToast("换源失败")
            }
        })
    }

    /**
     * Loading stays visible until the view model reports back through onTTSBookReadInfoPrepared,
     * which hides it; neighbouring chapters are preloaded at the same time so chapter changes
     * during playback have content ready.
     */
    @UiThread
    fun setupTtsContent(position: Int, chapterContent: ChapterContentCache) {
        showLoading("解析数据中...")
        obtainViewModel().setTTSContent(position, chapterContent, this)
        ReadHelper.preloadNextChapter(2)
        ReadHelper.preloadPreviousChapter(1)
    }

    /**
     * BookHelp picks the index from the title, using dstChapterIdx as a hint; the result is used
     * directly as a list index, so it must fall within chapterList.
     */
    fun upChangeDurChapterIndex(
        dstChapterTitle: String,
        dstChapterIdx: Int,
        chapterList: List<Chapter>
    ): Chapter {
        return chapterList[BookHelp.getDurChapterIndexByChapterTitle(dstChapterTitle, dstChapterIdx, chapterList)]
    }

    /**
     * Lets the user confirm or change the chapter in the new source. The adapter starts with
     * dstChapter, and the OK button reads the adapter's current dstChapter, so a different pick in
     * the list is honoured. On OK, the choice is written to the start data and toReadChapter and
     * then downloaded; a failed download or missing start data restores the previous reading data.
     */
    fun showChangeSourceConfigDialog(dirInfo: ReadDirInfo, dstChapter: Chapter, founded: Boolean = true) {
        val dialog = Dialog(this, R.style.dialog_noboder)
        val rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.read_open_change_source_confirm_dialog, null)
        dialog.setContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        rootView.findViewById<View>(R.id.btn_cancel).setOnClickListener(View.OnClickListener { dialog.dismiss() })
        val inflater = LayoutInflater.from(this)
        val adtSrcChapter = OpenBookReadActivity.ChapterAdapter(inflater, dirInfo.realChapterList, dstChapter)
        rootView.findViewById<View>(R.id.btn_ok).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            val chapterContentListener: ReadHelper.ChapterContentListener = object : ReadHelper.ChapterContentListener {
                override fun onLoadStart() {
                    showLoading("获取章节内容中...")
                }

                override fun onChapterContentReady(contentCache: ChapterContentCache) {
                    dismissLoading()
                    setupTtsContent(0, contentCache)
                }

                override fun onChapterContentFailed(e: Throwable?) {
                    dismissLoading()
                    ToastUtil.showToast("获取章节内容失败")
                    // 恢复成原始数据
                    ReadHelper.restoreReadingDataForChangeSource()
                }
            }
            val rsData = ReadHelper.readStartData
            if (rsData != null) {
                val srcBook = ReadHelper.readBookData
                if (srcBook != null) {
                    val mChangeToLis = adtSrcChapter
                    rsData.startChapter = mChangeToLis.dstChapter
                    toReadChapter = mChangeToLis.dstChapter
                    obtainViewModel().downloadOpenBookChapterContent(srcBook, mChangeToLis.dstChapter, chapterContentListener)
                }
            } else {
                ReadHelper.restoreReadingDataForChangeSource()
            }
        })
        val txtTip = rootView.findViewById<TextView>(R.id.txt_tip)
        txtTip.setText(if (founded) R.string.read_change_source_find_chapters else R.string.read_change_source_find_not_chapters)
        val dirListView = rootView.findViewById<RecyclerView>(R.id.chapters_list)
        var layoutManager_ = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        dirListView.layoutManager = layoutManager_
        run {
            // A chapter not in the list scrolls to the top instead of to -1.
            var index = dirInfo.realChapterList.indexOf(dstChapter)
            if (index < 0) {
                index = 0
            }
            // set the right selected chapter of the source
            val finalLayoutManager_ = layoutManager_
            dirListView.setAdapter(adtSrcChapter)
            adtSrcChapter.notifyDataSetChanged()
            finalLayoutManager_.scrollToPosition(index)
        }
        XMViewUtil.setText(txtTip, XMViewUtil.localeString(""))
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) dialogWindow.setWindowAnimations(R.style.dialog_noboder)
        dialogWindow.setGravity(Gravity.CENTER)
        lp.width = (App.Companion.INSTANCE.screenWidth * 0.85f).toInt()
        // The height is also derived from the screen width, e.g. a 1080 px wide screen gives an
        // 864 px tall dialog that is 918 px wide.
        lp.height = (App.Companion.INSTANCE.screenWidth * 0.8f).toInt()

        dialogWindow.setAttributes(lp)
        if (!AndroidP.isActivityDestroyed(this)) {
            setShowDialog(dialog)
            dialog.show()
        }
    }

    /**
     * Cancels the coroutine scope of this activity so view-model work started for it stops with
     * the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * Saves the index of the sentence being spoken as the start offset before persisting, so
     * history and the shelf reopen at that sentence; keep-screen-on is dropped while the screen is
     * not in front.
     */
    override fun onPause() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val rsData = ReadHelper.readStartData
        if (rsData != null) {
            val spContent = ReadHelper.nowSpeak
            if (spContent != null) {
                rsData.offset = spContent.index
            }
        }
        saveBookHistoryAndShelf()
        super.onPause()
    }

    /**
     * ReadHelper.readingData builds the record to save; when it returns null nothing is written.
     */
    fun saveBookHistoryAndShelf() {
        val record = ReadHelper.readingData()
        if (record != null) {
            obtainViewModel().doSave(record)
        }
    }
}
