/*
 * Reacts to a book-info load for the TTS reader activity. It shows a loading indicator when the
 * load starts. On success it stores the book data in ReadHelper's shared state and continues
 * opening at the current chapter. On failure it dismisses the indicator and, depending on the
 * exception, finishes the activity, retries openBook with the original start data, or shows a
 * user-retry error dialog.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.exception.BookCopyrightException
import com.app.core.exception.BookOffLineException
import com.app.core.libs.exception.BikooServerBusyException
import com.biko.reader.R
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper

class BookInfoListener(
    private val activity: TTSReaderActivity,
    private val startData: ReadStartData,
    private val index: Int
) : ReadHelper.BookReadInfoListener {

    override fun onLoadStart() {
        activity.showLoading("获取图书信息中...")
    }

    override fun onBookReadInfoFailed(e: Throwable) {
        activity.dismissLoading()
        when (e) {
            // 图书版权下架异常的处理
            is BookCopyrightException -> {
                TipDialogUtil.showBookOffLineTipDialog(
                    activity,
                    e.title,
                    "read"
                ) { activity.finish() }
            }

            is BookOffLineException -> {
                TipDialogUtil.showBookOffLineTipDialog(
                    activity,
                    e.bookName,
                    "read"
                ) { activity.finish() }
            }

            is BikooServerBusyException -> {
                TipDialogUtil.showRevertApiServerDialog(activity, object :
                    TipDialogUtil.ChangeServerListener {
                    override fun onChangeServer() {
                        // Switching server restarts the whole open from the start data this
                        // listener was built with.
                        activity.openBook(startData)
                    }

                    override fun onCanceled() {
                        activity.finish()
                    }
                })
            }

            else -> {
                // Any other failure, including null-free unknown types, ends in the user-retry
                // dialog with the timeout message.
                activity.showOpenReadContentErrorTipDialog(
                    OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                    activity.resources.getString(R.string.ss_hint_neterror_timeout)
                )
            }
        }
    }

    override fun onBookReadInfoReady(readBookData: BookData) {
        activity.dismissLoading()
        ReadHelper.readBookData = readBookData
        // The start data is updated only if it was already set; when it is null, reading still
        // continues below without the copied fields.
        ReadHelper.readStartData?.let {
            it.title = readBookData.title
            it.author = readBookData.author
            it.bookOrigin = readBookData.origin
            it.dbId = readBookData.dbIdSafty
        }
        // This runs after readBookData is assigned, because later chapter loading reads it, for
        // example for the off-line tip.
        activity.doOpenAfterCheckReadInfo(index,ReadHelper.ReadChapterPos.CurrentChapter)
    }


}
