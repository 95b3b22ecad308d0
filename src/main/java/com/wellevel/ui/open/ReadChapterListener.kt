/*
 * Reacts to a chapter-content load for the TTS reader. While fetching it shows a loading
 * indicator. On success it hands the cached content to setupTtsContent under the index this
 * listener was built with. On failure it dismisses the indicator and picks a response by exception
 * type: most types end in the same user-retry timeout dialog. An off-line book shows the off-line
 * tip titled from ReadHelper.readBookData, a parameter error toasts and finishes, and server-busy
 * offers a server switch that repeats doOpenAfterCheckReadInfo with the same index and position.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.content.ChapterContentCache
import com.app.core.exception.BookInfoException
import com.app.core.exception.BookOffLineException
import com.app.core.exception.BookParamErrorException
import com.app.core.exception.ChapterContentErrorException
import com.app.core.exception.DirectoryNotFoundException
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.libs.exception.BikooServerBusyException
import com.biko.reader.R
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil

/**
 * The server-busy retry asserts pos is non-null, so callers that can reach that path must pass a
 * position.
 */
class ReadChapterListener(
    private val activity: TTSReaderActivity,
    private val index: Int,
    private val pos: ReadHelper.ReadChapterPos?
) : ReadHelper.ChapterContentListener {

    override fun onLoadStart() {
        activity.showLoading("获取章节内容中...")
    }

    override fun onChapterContentFailed(e: Throwable?) {
        activity.dismissLoading()
        when (e) {
            is DirectoryNotFoundException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }

            is BookOffLineException -> {
                // If no book data has been stored yet, no tip appears and the screen stays as it
                // is with the indicator already gone.
                ReadHelper.readBookData?.let {
                    activity.showOffLineTip(it.title)
                }
            }

            is BookInfoException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }


            is ChapterContentErrorException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }

            is BookInfoException -> {
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }

            is BookParamErrorException -> {
                // A parameter error is not retryable here, so the reader closes after the toast.
                ToastUtil.showToast("参数错误")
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
                        // Retrying goes back through the read-info check rather than reloading
                        // only the chapter.
                        activity.doOpenAfterCheckReadInfo(index, pos!!)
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

    override fun onChapterContentReady(o: ChapterContentCache) {
        activity.dismissLoading()
        // Loading is dismissed before the content is handed over, so the indicator never outlives
        // a successful load.
        activity.setupTtsContent(index, o)
    }
}
