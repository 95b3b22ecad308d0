/*
 * Observer of the transfer-record lookup: a found record is ignored, while
 * NetErrorResourceNotFoundException sets App's isNewUserFoli flag and posts XMessage 287.
 */
package com.wellevel.ui

import com.app.core.XMessage
import com.app.core.exception.NetErrorResourceNotFoundException
import com.app.core.rx2.EmptyObserver
import com.aws.dao.databrain.JSDLPD
import org.greenrobot.eventbus.EventBus

class MainActivityOnCreate1_2() : EmptyObserver<JSDLPD>() {

    override fun onNext(t: JSDLPD) {

    }

    override fun onError(e: Throwable) {
        // Any other error is dropped.
        if (e is NetErrorResourceNotFoundException) {
            App.INSTANCE().isNewUserFoli = true
            EventBus.getDefault().post(XMessage.obtain(287))
        }
    }
}
