package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo
import com.app.core.exception.BookCopyrightException
import com.app.core.exception.BookInfoException
import com.app.core.exception.BookOffLineException
import com.app.core.exception.BookParamErrorException
import com.app.core.exception.ChapterContentErrorException
import com.app.core.exception.DirectoryNotFoundException
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.libs.exception.BikooServerBusyException
import com.biko.reader.R
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.ui.BaseReadActivity
import com.wellevel.util.ToastUtil

/**
 * 由外部开启阅读.
 */
class OpenBookReadActivity : BaseReadActivity() {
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
        override fun onLoadStart() {
            showLoading("获取图书信息中...")
        }

        override fun onBookReadInfoFailed(e: Throwable) {
            // Each failure path dismisses the loading indicator first, so it never stays above the
            // dialog.
            dismissLoading()
            if (e is BookCopyrightException) {
                TipDialogUtil.showBookOffLineTipDialog(this@OpenBookReadActivity, e.title, "read") {
                      finish()
            }
            } else if (e is BookOffLineException) {
                // Closing the offline dialog ends the activity.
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
                        // Restarts the whole open flow with the original start data once the
                        // server is switched.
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
            // The book data is stored before the chapter read starts below.
            ReadHelper.readBookData = readBookData

            val helper = ReadHelper.readStartData
            // Title, author, origin and db id are copied only when start data already exists.
            // Otherwise this step is skipped.
            if (helper != null) {
                helper.title = readBookData.title
                helper.author = readBookData.author
                helper.bookOrigin = readBookData.origin
                helper.dbId = readBookData.dbIdSafty
            }

            // 加载封面.
            loadBookCover()
            // 阅读当前记录 章节.
            readChapterAt(ReadHelper.ReadChapterPos.CurrentChapter)
        }
    }

    /**
     * 加载章节列表.
     */
    private inner class OpenDirInfoListener internal constructor(
            private val chapter: Chapter?,  // 本地阅读历史保存的 章节.
            private val data: ReadStartData,
            private val pos: ReadHelper.ReadChapterPos) : ReadHelper.DirInfoListener {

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
                // The title is taken from the start data, not from the exception.
                showBookOffLineDialog(data.title)
            } else if (e is ChapterContentErrorException) {
                // 章节内容错误.
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookParamErrorException) {
                // 参数错误.
                ToastUtil.showToast("阅读发生异常")
                // A parameter error offers no retry and closes the reader at once.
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
                        // Retries through readChapterAt with the same position instead of reusing
                        // this listener's saved chapter.
                        readChapterAt(pos)
                    }
                })
            } else {
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            }
        }

        override fun onBookDirInfoReady(dirInfo: ReadDirInfo) {
            // The directory is made the current reading directory before the start chapter is
            // chosen from it.
            dismissLoading()
            ReadHelper.readingDirInfo = dirInfo

            val chapterList = dirInfo.realChapterList
            if (chapterList.isNotEmpty()) {
                //根据构造器传来的上次阅读的 章节/偏移量来阅读.
                if (chapter != null && chapterList.contains(chapter)) {
                    val index = chapterList.indexOf(chapter)
                    // contains and indexOf match by equality, so this takes the list's own
                    // instance of the saved chapter. The saved offset in data is kept only on this
                    // path.
                    data.startChapter = dirInfo.realChapterList[index]
                } else {
                    // 第一章 和 0.
                    data.startChapter = chapterList[0]
                    // The saved offset belongs to a chapter that is no longer in the list, so
                    // reading restarts at the top of the first chapter.
                    data.offset = 0
                }

                // The start chapter is always set by the branch above, so this call is expected to
                // run.
                if (data.startChapter != null) {
                    doReadChapter(data.startChapter!!, data.offset, pos)
                }
            } else {
                // An empty chapter list is handled like a missing directory, so the user gets the
                // same retry dialog.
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

        override fun onLoadStart() {
            showLoading("获取章节内容/转码中...")
        }

        override fun onChapterContentFailed(e: Throwable?) {
            dismissLoading()

            // The flip state is cleared before any dialog, so a failed jump is not treated as an
            // ongoing flip.
            isFlipChapter = false

            if (e is DirectoryNotFoundException) {
                // 没有获取到目录信息.
                e.bookId
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            } else if (e is BookOffLineException) {
                // 下架.
                e.bookId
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
                        // Retries the same jump with the same chapter, flip flag, offset and
                        // position on the switched server.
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
                // The start point is recorded only after the content arrives, so a failed jump
                // leaves the previous chapter and offset in place. If readStartData is null,
                // nothing is recorded and nothing is opened.
                this.offset = this@JumpChapterListener.offset
                this.startChapter = this@JumpChapterListener.chapter

                // Inside apply, offset resolves to the ReadStartData field that was just assigned,
                // so it equals the listener's offset.
                this@OpenBookReadActivity.openBookWithCachedContent(flipChapter, offset, pos, cache)
            }
        }
    }

    /**
     * 读取章节内容回调处理.
     */
    private inner class ReadChapterListener internal constructor(
            private val offset: Int,        // 当前开始阅读的章节 偏移量.
            private val pos: ReadHelper.ReadChapterPos?)   // 阅读 上/当前/下 的 章节内容
        : ReadHelper.ChapterContentListener {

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
                    // The title comes from readBookData. When it is null, no offline dialog is
                    // shown.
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
                // A parameter error offers no retry and closes the reader at once.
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
                        readChapterAt(pos!!)
                    }
                })
            } else {
                showOpenReadContentErrorTipDialog(OpenErrorType.Type_USER_RETRY,
                        resources.getString(R.string.ss_hint_neterror_timeout))
            }
        }

        override fun onChapterContentReady(cache: ChapterContentCache) {
            dismissLoading()
            // A plain read never flips a chapter. Only JumpChapterListener passes a flip flag.
            openBookWithCachedContent(false, offset, pos, cache)
        }
    }
}
