/*
 * Follows the same flow as the whole-book listener but queues only a range of chapters, passing
 * CacheBook a starting chapter and the downloadNum count.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.view.View

import com.wellevel.ui.open.cache.CacheActivity

import io.allarix.biko.help.CacheBook

import kotlin.jvm.internal.Ref

internal class CacheBookWithNumListener(
    private val activity: OpenBookReadActivity,
    private val dialog: Dialog,
    private val srcId: String,
    private val chapterRef: Ref.ObjectRef<*>,
    private val downloadNum: Int) : View.OnClickListener
{

    override fun onClick(v: View?) {
        dialog.dismiss()
        // chapterRef.element is read at click time, not at construction, and must hold a String by
        // then or the cast throws.
        CacheBook.start(activity, srcId, chapterRef.element as String, downloadNum)
        activity.showAlertDialog(
            "成功加入到下载列表中",
            "我知道",
            "",
            "去缓存管理器查看",
            View.OnClickListener {

            },
            View.OnClickListener {
                activity.startActivity(CacheActivity.Instance(activity, srcId))
            },
            false, null
        )
    }
}
