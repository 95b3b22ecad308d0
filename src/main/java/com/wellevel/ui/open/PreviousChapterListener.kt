/*
 * Loads the book directory to step back one chapter from data.startChapter. A loading indicator
 * shows while the directory is fetched. Afterwards the activity either jumps to the previous
 * chapter or, at the first chapter or on failure, resets BaseReadActivity.isFlipChapter.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.content.ReadDirInfo
import com.app.core.libs.exception.BikooServerBusyException
import com.biko.reader.R
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.ui.BaseReadActivity
import com.wellevel.util.ToastUtil

class PreviousChapterListener(
    private val data: ReadStartData,
    private val activity: OpenBookReadActivity,
    private val animated: Boolean
) : ReadHelper.DirInfoListener {

    override fun onLoadStart() {
        activity.showLoading("加载目录中..")
    }

    override fun onBookDirInfoReady(dirInfo: ReadDirInfo) {
        activity.dismissLoading()
        // The directory is stored as ReadHelper's current directory before the previous chapter is
        // looked up.
        ReadHelper.readingDirInfo = dirInfo
        val chapter = ReadHelper.getPreviousChapter(dirInfo, data.startChapter)
        // A null result means startChapter has no predecessor.
        if (chapter != null) {
            activity.doJumpChapter(chapter, animated, 0, ReadHelper.ReadChapterPos.CurrentChapter)
        } else {
            BaseReadActivity.isFlipChapter = false
            ToastUtil.showToast(activity, activity.resources.getString(R.string.txt_already_first_chapter))
        }
    }

    override fun onBookDirInfoFailed(e: Throwable?) {
        activity.dismissLoading()
        BaseReadActivity.isFlipChapter = false

        // On a busy server the user can cancel, which closes the activity, or switch servers,
        // which retries previousChapter with the same animated value. Any other error shows a
        // user-retry error dialog.
        if (e is BikooServerBusyException) {
            TipDialogUtil.showRevertApiServerDialog(
                activity,
                object : TipDialogUtil.ChangeServerListener {
                    override fun onCanceled() {
                        activity.finish()
                    }

                    override fun onChangeServer() {
                        activity.previousChapter(animated)
                    }
                }
            )
        } else {
            activity.showOpenReadContentErrorTipDialog(
                OpenBookReadActivity.OpenErrorType.Type_USER_RETRY,
                activity.resources.getString(R.string.ss_hint_neterror_timeout)
            )
        }
    }
}
