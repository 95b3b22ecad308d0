/*
 * Observes the chapter-content fetch for a source change. Subscribing shows a loading state tied
 * to the Disposable. A result reopens the book at the current chapter with the fetched content. An
 * error either offers a server switch or shows a network timeout toast.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.content.ChapterContentCache
import com.app.core.content.zssq.api.bean.ChapterUrl
import com.app.core.libs.exception.BikooServerBusyException
import com.app.core.rx2.EmptyObserver
import com.biko.reader.R
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil
import io.reactivex.disposables.Disposable

internal class DoChangeSourceObserver(internal val activity: OpenBookReadActivity, internal val url: ChapterUrl) : EmptyObserver<ChapterContentCache>() {

    override fun onSubscribe(d: Disposable) {
        activity.showLoading("正在获取章节内容..", d)
    }

    override fun onNext(o: ChapterContentCache) {
        activity.dismissLoading()
        activity.openBookWithCachedContent(false, 0, ReadHelper.ReadChapterPos.CurrentChapter, o)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        activity.dismissLoading()
        // A busy-server error opens a dialog whose accept action calls doChangeSource again with
        // this url.
        if (e is BikooServerBusyException) {
            TipDialogUtil.showRevertApiServerDialog(activity, DoChangeServerListener(this))
        } else {
            ToastUtil.showToast(R.string.ss_hint_neterror_timeout)
        }
    }
}
