/*
 * Handles a click that queues the whole book identified by srcId for caching. It closes the owning
 * dialog, starts CacheBook, then shows a confirmation alert whose second button opens
 * CacheActivity for the same book.
 */
package com.wellevel.ui.open

import android.app.Dialog
import android.view.View

import com.wellevel.ui.open.cache.CacheActivity

import io.allarix.biko.help.CacheBook

internal class CacheBookListener(
    private val activity: OpenBookReadActivity,
    private val dialog: Dialog,
    private val srcId: String) : View.OnClickListener
{

    override fun onClick(v: View?) {
        dialog.dismiss()
        CacheBook.start(activity, srcId)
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
