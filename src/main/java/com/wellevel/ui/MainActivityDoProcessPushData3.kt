/*
 * Error consumer for push processing that, only for AWSInitException, schedules
 * activity.doProcessPushData with the same data to run again on the main looper.
 */
package com.wellevel.ui

import android.os.Handler
import android.os.Looper
import com.app.core.exception.AWSInitException
import com.wellevel.firebase.PushData
import io.reactivex.functions.Consumer

class MainActivityDoProcessPushData3(
    private val activity: MainActivity,
    private val data: PushData
) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        if (t is AWSInitException) {
            val h = Handler(Looper.getMainLooper())
            // The delay is 15 * 1000 = 15000 ms; every other error is dropped.
            h.postDelayed({
                activity.doProcessPushData(data)
            }, 15 * 1000)
        }
    }
}
