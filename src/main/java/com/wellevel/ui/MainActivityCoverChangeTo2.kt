/*
 * Observer that, when the upstream emits true, posts an XMessage with code 288 carrying the cover
 * string on the default EventBus; false posts nothing.
 */
package com.wellevel.ui

import android.os.Message
import com.app.core.XMessage
import com.app.core.rx2.EmptyObserver
import org.greenrobot.eventbus.EventBus

class MainActivityCoverChangeTo2(private val cover: String) :
    EmptyObserver<Boolean>() {

    override fun onNext(t: Boolean) {
        if (t) {
            val msg = XMessage.obtain(288)
            msg.obj = cover
            EventBus.getDefault().post(msg)
        }
    }
}
