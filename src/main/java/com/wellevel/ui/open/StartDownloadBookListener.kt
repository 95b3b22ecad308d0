/*
 * Connects ReadHelper's directory-loading callbacks to OpenBookReadActivity: loading is shown at
 * start and dismissed on either outcome, and a loaded directory is stored on ReadHelper before the
 * download prompt opens.
 */
package com.wellevel.ui.open

import com.app.core.content.ReadDirInfo
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil

class StartDownloadBookListener(
    private val startData: ReadStartData,
    private val bookData: BookData,
    private val activity: OpenBookReadActivity
) : ReadHelper.DirInfoListener {

    override fun onLoadStart() {
        activity.showLoading("加载目录中..")
    }

    override fun onBookDirInfoFailed(e: Throwable?) {
        activity.dismissLoading()
        ToastUtil.showToast("获取目录失败..")
    }

    override fun onBookDirInfoReady(o: ReadDirInfo) {
        activity.dismissLoading()
        ReadHelper.readingDirInfo = o
        // The requested start chapter wins; otherwise the first listed chapter is used, so an
        // empty list with no start chapter only shows a toast.
        val chapter = startData.startChapter ?: o.chapterList.firstOrNull()
        if (chapter != null) {
            activity.showDownloadTipDialog(chapter, bookData, o)
        } else {
            ToastUtil.showToast("没有可下载章节")
        }
    }
}
