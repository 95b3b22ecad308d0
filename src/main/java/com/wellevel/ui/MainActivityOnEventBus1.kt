/*
 * Observable source that reads the locally stored push records for one position and deletes the
 * records flagged unavailable. It then emits the available records whose start to end window
 * covers the current time in seconds.
 */
package com.wellevel.ui

import com.app.core.utils.TimeUtil
import com.wellevel.db.PushDetailData
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MainActivityOnEventBus1(private val pos: Int) :
    ObservableOnSubscribe<List<PushDetailData>> {

    override fun subscribe(emitter: ObservableEmitter<List<PushDetailData>>) {
        val array = App.INSTANCE
            .dbHelper.pushDetailDao().getDataByPos(pos)
        val needDeleterArray: MutableList<PushDetailData> = mutableListOf()
        val avaliableData: MutableList<PushDetailData> = mutableListOf()
        val nowSecond = TimeUtil.getTimeInSeconds()
        for (it in array) {
            if (it.isAvaliable) {
                // An endDate of zero or less means no end; start 100, end 0 and now 500 keeps the
                // record.
                val endDate = if (it.endDate > 0) it.endDate else Long.MAX_VALUE
                if (it.startDate <= nowSecond && endDate >= nowSecond) {
                    avaliableData.add(it)
                }
            } else {
                // Unavailable records are removed whatever their dates.
                needDeleterArray.add(it)
            }
        }
        if (needDeleterArray.isNotEmpty()) {
            App.INSTANCE.dbHelper.pushDetailDao().deleteAll(needDeleterArray)
        }
        // Emits once without onComplete; the list may be empty.
        emitter.onNext(avaliableData)
    }
}
