/*
 * Handles the directory step of a source change: once the chapter list arrives, a view-model task
 * finds the matching chapter, and then on the main thread either the change-source config dialog
 * opens or failure is reported. Every outcome of that task dismisses loading, and every path that
 * does not reach the dialog restores the reading data through ReadHelper.
 */
package com.wellevel.ui.open

import com.app.core.content.Chapter
import com.app.core.content.ReadDirInfo
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil
import io.allarix.biko.data.entities.BaseBook
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

internal class ChangeToDirInfoListener constructor(
        private val chapterRef: Ref.ObjectRef<*>,
        private val activity: OpenBookReadActivity,
        private val book: BaseBook
) : ReadHelper.DirInfoListener {
    override fun onLoadStart() {
        activity.showLoading("获取目录中...")
    }

    override fun onBookDirInfoReady(o: ReadDirInfo) {
        // Written inside the task and read in onSuccess, which runs after the task finishes.
        var dstChapter: Chapter? = null
        activity.viewModel.execute {
            val chapterName = (chapterRef.element as Chapter?)?.name ?: ""
            // A null chapter, a null idx or a failed conversion all fall back to index 0.
            val index = try {
                (chapterRef.element as Chapter?)?.idx?.toInt() ?: 0
            } catch (e: Throwable) {
                0
            }
            dstChapter = activity.upChangeDurChapterIndex(chapterName, index, o.chapterList)
        }.onError(Dispatchers.Main) {
            activity.dismissLoading()
            ToastUtil.showToast("换源失败")
            ReadHelper.restoreReadingDataForChangeSource()
        }.onSuccess(Dispatchers.Main) {
            activity.dismissLoading()
            val chp = dstChapter
            if (chp != null) {
                activity.showChangeSourceConfigDialog(o, chp)
            } else {
                ToastUtil.showToast("没有合适章节")
                ReadHelper.restoreReadingDataForChangeSource()
            }
        }.onCancel(Dispatchers.Main) {

            activity.dismissLoading()
            ReadHelper.restoreReadingDataForChangeSource()
        }
    }

    override fun onBookDirInfoFailed(e: Throwable?) {
        activity.dismissLoading()
        e?.printStackTrace()
        ToastUtil.showToast("换源失败")
        ReadHelper.restoreReadingDataForChangeSource()
    }
}
