/*
 * Handles the book-information step of a source change: loading is shown on start and dismissed on
 * either outcome, and failure restores the saved reading data through ReadHelper.
 */
package com.wellevel.ui.open

import com.wellevel.db.BookData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil
import io.allarix.biko.data.entities.BaseBook
import kotlin.jvm.internal.Ref

internal class ChangeToBookReadInfoListener(
        private val chapterRef: Ref.ObjectRef<*>,
        private val activity: OpenBookReadActivity, private val book: BaseBook
)
    : ReadHelper.BookReadInfoListener {
    override fun onLoadStart() {
        activity.showLoading("获取图书信息中...")
    }

    override fun onBookReadInfoReady(o: BookData) {
        activity.dismissLoading()
        ReadHelper.readBookData = o
        // The cast throws unless chapterRef.element is null or a ChangeToDirInfoListener, which
        // then receives the full directory result.
        activity.viewModel.doDownloadDir(o, null, ReadHelper.DIR_LOAD_MODE.DIR_LOAD_FULL, chapterRef.element as ChangeToDirInfoListener?)
    }

    override fun onBookReadInfoFailed(e: Throwable) {
        activity.dismissLoading()
        ToastUtil.showToast("获取图书信息失败")
        ReadHelper.restoreReadingDataForChangeSource()
    }
}
