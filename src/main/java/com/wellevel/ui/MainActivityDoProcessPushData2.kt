/*
 * Consumer that posts an Android Message on the default EventBus, with what set to 2307 and arg1
 * set to the received record's posId.
 */
package com.wellevel.ui

import android.os.Message
import com.wellevel.db.PushDetailData
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

object MainActivityDoProcessPushData2 : Consumer<PushDetailData> {

    override fun accept(t: PushDetailData?) {
        // A null record posts nothing.
        if (t != null) {
            val pushMsg = Message.obtain()
            pushMsg.what = 2307
            pushMsg.arg1 = t.posId
            EventBus.getDefault().post(pushMsg)
        }
    }
}
