/*
 * Receives the chapter directory for the TTS reader, picks the chapter to start from, and asks the
 * activity to read it. On success the directory is stored in ReadHelper.readingDirInfo, and the
 * start chapter and offset are written into the shared ReadStartData before doReadChapter is
 * called. On failure the indicator is dismissed and the exception is mapped to a user-retry
 * dialog, an off-line tip, a toast followed by finish, or a server switch that reruns
 * doOpenAfterCheckReadInfo with the stored index and position.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.content.Chapter
import com.app.core.content.ReadDirInfo
import com.app.core.exception.BookOffLineException
import com.app.core.exception.BookParamErrorException
import com.app.core.exception.ChapterContentErrorException
import com.app.core.exception.DirectoryNotFoundException
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.libs.exception.BikooServerBusyException
import com.biko.reader.R
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil

/**
 * chapter and offset describe the wanted resume point; they take effect only if that chapter is
 * found in the loaded list.
 */
class TtsDirInfoListener(
    private val data: ReadStartData,
    private val chapter: Chapter?,
    private val offset: Int,
    private val activity: TTSReaderActivity,
    private val index: Int,
    private val pos: ReadHelper.ReadChapterPos
) : ReadHelper.DirInfoListener {

    override fun onLoadStart() {
        activity.showLoading("加载目录中...")
    }

    override fun onBookDirInfoFailed(e: Throwable?) {
        activity.dismissLoading()
        when (e) {
            is DirectoryNotFoundException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }

            is BookOffLineException -> {
                activity.showOffLineTip(data.title)
            }

            is ChapterContentErrorException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }

            is BookParamErrorException -> {
                ToastUtil.showToast("阅读发生异常")
                activity.finish()
            }

            is NetErrorTimeoutException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }

            is BikooServerBusyException -> {
                TipDialogUtil.showRevertApiServerDialog(activity, object :
                    TipDialogUtil.ChangeServerListener {
                    override fun onChangeServer() {
                        activity.doOpenAfterCheckReadInfo(index, pos)
                    }

                    override fun onCanceled() {
                        activity.finish()
                    }
                })
            }

            else -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }
        }
    }

    override fun onBookDirInfoReady(t: ReadDirInfo) {
        activity.dismissLoading()
        // The directory is stored before the list is checked, so it is kept even when the list
        // turns out empty.
        ReadHelper.readingDirInfo = t
        val list = t.realChapterList

        when {
            list.isEmpty() -> {
                // An empty list is treated as a missing directory and goes through the failure
                // handler to the retry dialog, which dismisses loading a second time; return stops
                // any reading.
                this.onBookDirInfoFailed(DirectoryNotFoundException(""))
                return
            }

            // contains and indexOf rely on Chapter equality, and the list's own element is stored.
            // Example: a chapter equal to list[3] with offset 120 gives startChapter = list[3] and
            // offset 120.
            this.chapter != null && list.contains(this.chapter) -> {
                data.startChapter = t.realChapterList[list.indexOf(this.chapter)]
                data.offset = this.offset
            }

            else -> {
                // With no chapter, or one not in the list, reading starts at the beginning of the
                // first chapter.
                data.startChapter = list[0]
                data.offset = 0
            }
        }
        // Both branches above set startChapter, so the read normally starts with the offset just
        // written.
        data.startChapter?.let { activity.doReadChapter(it, data.offset, pos) }
    }


}
