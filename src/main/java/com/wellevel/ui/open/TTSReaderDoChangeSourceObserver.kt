/*
 * Observes a change-source chapter fetch. It ties the loading indicator to the Disposable on
 * subscribe and passes the emitted cache to setupTtsContent. Errors dismiss loading and show
 * either a server-switch dialog or a timeout toast.
 */
package com.wellevel.ui.open

import com.app.core.TipDialogUtil
import com.app.core.content.ChapterContentCache
import com.app.core.content.zssq.api.bean.ChapterUrl
import com.app.core.libs.exception.BikooServerBusyException
import com.app.core.rx2.EmptyObserver
import com.biko.reader.R
import com.wellevel.util.ToastUtil

import io.reactivex.disposables.Disposable

class TTSReaderDoChangeSourceObserver(val activity:TTSReaderActivity,val url:ChapterUrl): EmptyObserver<ChapterContentCache>(){
    override fun onError(e: Throwable) {
        super.onError(e)
        activity.dismissLoading()
        // From the server-busy dialog, the user can switch servers and retry with the same url.
        if(e is BikooServerBusyException){
            var listener=TTSReaderDoChangeSourceServerListener(this)
            TipDialogUtil.showRevertApiServerDialog(activity,listener)
        }else {
            ToastUtil.showToast(R.string.ss_hint_neterror_timeout)
        }
    }

    override fun onSubscribe(d: Disposable) {
        activity.showLoading("正在获取章节内容..",d)
    }

    override fun onNext(o: ChapterContentCache) {
        activity.dismissLoading()
        activity.setupTtsContent(0,o)
    }
}
