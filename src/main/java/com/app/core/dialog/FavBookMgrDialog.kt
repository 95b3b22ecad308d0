/*
 * Shows a management menu for one shelf book, offering to open its detail page, start or pause a
 * chapter download, clear cached content, change the cover, or delete it after confirmation.
 * newInstance puts the title and a flag in the dialog's params bundle, but passes the FavBook
 * through AppParamUtils, which bindContent pulls back under the same key, so createArguments must
 * run before the dialog binds. Each action dismisses the dialog first and then works through the
 * MainActivity held weakly by setFrameActivity. Disk work runs through RxUtil.IO2Main, with the
 * activity's loading indicator tied to the subscription. Download state comes from an "upDownload"
 * event, subscribed in onCreate, which replaces downloadMap and refreshes the progress text.
 */
package com.app.core.dialog

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.app.core.TipDialogUtil
import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.ShelfDataHelper
import com.app.core.dialog.ConfirmDialog.ConfirmDialogClickListener
import com.app.core.dialog.ConfirmDialog.ConfirmDialogClickedBtn
import com.app.core.dialog.ConfirmDialog.HightLightingButtonType
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.utils.FileHelper
import com.biko.reader.R
import com.wellevel.ad.AdHelper
import com.wellevel.db.FavBook
import com.wellevel.firebase.AccountSyncService
import com.wellevel.ppdata.PayUtil
import com.wellevel.ui.App
import com.wellevel.ui.AppParamUtils
import com.wellevel.ui.MainActivity
import com.wellevel.ui.NovelDetailActivity
import com.wellevel.ui.open.OpenBookInfoActivity
import com.wellevel.util.ToastUtil
import com.wellevel.widget.XMViewUtil

import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.help.CacheBook
import io.allarix.biko.utils.observeEvent
import io.legado.app.ui.book.changecover.ChangeCoverDialog
import io.legado.app.utils.gone
import io.legado.app.utils.invisible
import io.legado.app.utils.visible
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import org.greenrobot.eventbus.EventBus

class FavBookMgrDialog : BaseDialog() {
    /**
     * Held weakly so the dialog does not keep the activity alive. It is filled only by
     * setFrameActivity, so the download, cache and cover handlers return early if that was never
     * called.
     */
    var weakReference: WeakReference<MainActivity>? = null
    /**
     * The book being managed, set from AppParamUtils in bindContent; the handlers read it with !!.
     */
    var workFavBook: FavBook? = null
    /**
     * Latest map from the "upDownload" event, keyed by book srcId. It stays null until the first
     * event, and while it is null isDownloadingBook reports false.
     */
    var downloadMap: ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>? = null

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setFrameActivity(activity: MainActivity): FavBookMgrDialog {
        weakReference = WeakReference(activity)
        return this
    }

    private val frameActivity: MainActivity?
        get() = weakReference?.get()

    override fun getLayoutID(): Int {
        return R.layout.ft_fav_reads_manage_dialog_layout
    }

    override fun bindContent(savedInstanceState: Bundle) {
        val act = activity as MainActivity
        // The initial download state comes from the activity's own isDownloadingBook, not from
        // this dialog's downloadMap.
        var isDownloading = false
        // A missing params bundle gives the built-in default title. A bundle without the key gives
        // null, which skips setting the title below.
        val title = if (params != null) params!!.getString(KEY_TITLE) else "图书管理"
        workFavBook = AppParamUtils.pull(KEY_BOOK) as FavBook
        if (null != act && !AndroidP.isActivityDestroyed(act)) {
            val bookId = workFavBook!!.srcId
            isDownloading = act.isDownloadingBook(bookId)
        }
        if (!TextUtils.isEmpty(title)) {
            val txtTitle = findViewById<TextView>(R.id.txt_title)
            XMViewUtil.setText(txtTitle, title)
        }
        val downloadingBook = findViewById<TextView>(R.id.txt_downloading_progess)
        // The progress line is made INVISIBLE and keeps its space, while the download button is
        // made GONE. The VIP check at the end of this method sets the button's visibility again.
        downloadingBook.visibility = if (isDownloading) View.VISIBLE else View.INVISIBLE
        val txtDownloadBook = findViewById<TextView>(R.id.txt_download_book)
        txtDownloadBook.visibility = if (isDownloading) View.VISIBLE else View.GONE
        findViewById<View>(R.id.txt_book_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val book_id = workFavBook!!.srcId
                // Ids with this prefix open OpenBookInfoActivity with the prefix removed, so
                // "260__123" becomes "123". Every other id opens NovelDetailActivity unchanged.
                if (book_id.startsWith("260__")) {
                    var id = book_id
                    id = id.replace("260__", "")
                    startActivity(OpenBookInfoActivity.Instance(activity, id, workFavBook!!.name, workFavBook!!.author))
                } else {
                    startActivity(NovelDetailActivity.Instance(activity, book_id, workFavBook!!.bookName))
                }
                dismiss()
            }
        })
        // The label reflects the download state read at bind time, not at click time.
        XMViewUtil.setText(txtDownloadBook, App.INSTANCE.resources.getString(if (isDownloading) R.string.ft_hint_dlg_book_mgr_pause_download_book else R.string.ft_hint_dlg_book_mgr_download_book))
        txtDownloadBook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                val act = frameActivity
                if (act == null || AndroidP.isActivityDestroyed(act)) {
                    return
                }
                // Unpaid books, checked by dbId, get the upgrade dialog. Otherwise the click
                // toggles the download, using state read again from the activity: a book already
                // downloading is stopped and any other book is started.
                if (!PayUtil.isPayed(workFavBook!!.dbId)) {
                    TipDialogUtil.doShowUpgradeVIPDialog(act)
                } else {
                    val bookId = workFavBook!!.srcId
                    val isDownloading = act.isDownloadingBook(bookId)
                    if (isDownloading) {
                        act.stopDownloadBook(bookId)
                    } else {
                        act.startDownloadBook(bookId)
                    }
                }
            }
        })
        findViewById<View>(R.id.txt_clear_book_cache).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (workFavBook == null) {
                    return
                }
                val act = frameActivity
                if (act == null || AndroidP.isActivityDestroyed(act)) {
                    return
                }
                // The CacheBook entry is removed on the calling thread, before the file deletion
                // is scheduled.
                CacheBook.remove(act, workFavBook!!.srcId)
                RxUtil.IO2Main(object : ObservableOnSubscribe<Boolean> {
                    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                        // Any exception while finding or deleting the directory is swallowed, so
                        // true is still emitted and onNext still hides the loading indicator. An
                        // empty path skips deletion entirely.
                        try {
                            val bookId = workFavBook!!.dbId
                            val bookCachePath = BookContentFetcherCollection.bookCachePath(bookId, workFavBook!!.srcId)
                            if (!TextUtils.isEmpty(bookCachePath)) {
                                FileHelper.deleteFileDirectory(File(bookCachePath))
                            }
                        } catch (e: Exception) {
                        }
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                })
                        .subscribe(object : EmptyObserver<Boolean>() {
                            override fun onSubscribe(d: Disposable) {
                                // The loading indicator is shown with this subscription's
                                // Disposable.
                                act.showLoading("操作中..", d)
                            }

                            override fun onNext(value: Boolean) {
                                ToastUtil.showToast(App.INSTANCE.resources.getString(R.string.xw_title_clear_cache_success))
                                act.dismissLoading()
                            }

                            // The error path shows the same toast and also hides the loading
                            // indicator, so the indicator is dismissed on both paths.
                            override fun onError(e: Throwable) {
                                ToastUtil.showToast(App.INSTANCE.resources.getString(R.string.xw_title_clear_cache_success))
                                act.dismissLoading()
                            }
                        })
            }
        })
        findViewById<View>(R.id.txt_change_cover).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (workFavBook == null) {
                    return
                }
                val act = frameActivity
                if (act == null || AndroidP.isActivityDestroyed(act)) {
                    return
                }
                // The cover dialog is given the book's name and author, not its ids.
                ChangeCoverDialog.show(act.supportFragmentManager, workFavBook!!.name,
                        workFavBook!!.author)
            }
        })
        findViewById<View>(R.id.txt_delete_book).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                // Only the RIGHT button, which carries the confirm label and is highlighted,
                // starts the deletion. Any other click just dismisses.
                val confirmDialog = ConfirmDialog.newInstance("delete_book_dialog", activity, object : ConfirmDialogClickListener {
                    override fun onClicked(btn: ConfirmDialogClickedBtn) {
                        dismiss()
                        if (btn == ConfirmDialogClickedBtn.RIGHT) {
                            RxUtil.IO2Main(object : ObservableOnSubscribe<Boolean> {
                                override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                                    // A null book emits true, so the UI follows the success path.
                                    emitter.onNext(if (null != workFavBook) ShelfDataHelper.deleteBook(workFavBook!!.dbIdSafty) else true)
                                }
                            })
                                    .subscribe(object : EmptyObserver<Boolean>() {
                                        override fun onSubscribe(d: Disposable) {
                                            val act = frameActivity
                                            // The loading indicator is shown only while the
                                            // activity is not destroyed.
                                            if (!AndroidP.isActivityDestroyed(act)) {
                                                act!!.showLoading("正在操作中...", d)
                                            }
                                        }

                                        override fun onNext(success: Boolean) {
                                            val act = frameActivity
                                            // On success, the loading indicator is hidden and the
                                            // CacheBook entry removed only while the activity is
                                            // alive; the success toast shows in either case.
                                            // Success and failure both post a Message with what
                                            // 257 on the default EventBus.
                                            if (success) {
                                                if (!AndroidP.isActivityDestroyed(act)) {
                                                    act!!.dismissLoading()
                                                    val frameAct = frameActivity!!
                                                    CacheBook.remove(frameAct, workFavBook!!.srcId)
                                                }
                                                ToastUtil.showToast(App.INSTANCE.resources.getString(R.string.ft_hint_dlg_book_remove_success))
                                            } else {
                                                ToastUtil.showToast("删除失败")
                                            }
                                            EventBus.getDefault().post(Message.obtain(null, 257))
                                        }
                                    })
                        }
                    }
                }, null, getString(R.string.ft_hint_title_cancel), getString(R.string.ft_hint_title_confirm),
                        getString(R.string.ft_hint_dlg_book_remove_config), HightLightingButtonType.RIGHT)
                confirmDialog.show(activity?.supportFragmentManager)
            }
        })
        // Sets the download button's final visibility from VIP status or the AdHelper flag,
        // replacing the downloading-based visibility set above.
        if (AccountSyncService.isVIP() || AdHelper.Instance().isShowVIP) {
            txtDownloadBook.visible()
        } else {
            txtDownloadBook.gone()
        }
    }

    fun observeLiveBus() {
        // Each event replaces downloadMap wholesale. The progress view is touched only once the
        // book is known.
        observeEvent<ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>>("upDownload") {
            downloadMap = it
            if (null != workFavBook) {
                val isDownloading = isDownloadingBook(workFavBook!!.srcId)
                if (isDownloading) {
                    val downloadingBook = findViewById<TextView>(R.id.txt_downloading_progess)
                    downloadingBook.visible()
                    val cachedFileNames = BookContentFetcherCollection.listAllChapterCacheFileNames(workFavBook!!.dbIdSafty, workFavBook!!.srcId)
                    val txt_downloading_progess = findViewById<TextView>(R.id.txt_downloading_progess)
                    // Progress is the number of cached chapter files over the book's chapter
                    // count, so 40 cached files of 120 chapters shows 40/120.
                    XMViewUtil.setText(txt_downloading_progess, "缓存中 ${cachedFileNames.size}/${workFavBook!!.chaptercount}")
                } else {
                    val downloadingBook = findViewById<View>(R.id.txt_downloading_progess)
                    downloadingBook.invisible()
                }
            }
        }
    }

    /**
     * True only when the map exists and has srcId as a key. The chapter set is not inspected, so
     * an empty set still counts as downloading.
     */
    fun isDownloadingBook(srcId: String): Boolean {
        if (null != downloadMap) {
            return downloadMap!!.containsKey(srcId)
        } else {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate, so downloadMap can already be filled before bindContent runs.
        observeLiveBus()
    }

    companion object {
        private val KEY_TITLE = "key_title"

        private val KEY__SHOW_PAY_VIEW = "key_show_pay_view"

        private val KEY_BOOK = "key_book"

        @JvmStatic
        fun newInstance(context: Context?, title: String?, showPayedBook: Boolean, books: FavBook?): FavBookMgrDialog {
            val fragment = FavBookMgrDialog()
            fragment.params = createArguments(title, showPayedBook, books)
            return fragment
        }

        /**
         * The bundle holds only the title and the flag. The book is stored in AppParamUtils under
         * KEY_BOOK, where bindContent looks for it.
         */
        protected fun createArguments(title: String?, showPayedBook: Boolean, books: FavBook?): Bundle {
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putBoolean(KEY__SHOW_PAY_VIEW, showPayedBook)
            AppParamUtils.put(KEY_BOOK, books)
            return bundle
        }
    }
}
