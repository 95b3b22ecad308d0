/*
 * Observable source that loads a push record through DDBUtil using the data field of the given
 * PushData, converts it with PushDataDao.toData, saves it to the local database and then emits it.
 */
package com.wellevel.ui

import com.aws.dao.xdata.PushDataDao
import com.aws.ddb.DDBUtil
import com.wellevel.db.PushDetailData
import com.wellevel.firebase.PushData
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MainActivityDoProcessPushData1(private val data: PushData) :
    ObservableOnSubscribe<PushDetailData> {

    override fun subscribe(emitter: ObservableEmitter<PushDetailData>) {
        var dbData: PushDetailData? = null
        val dao = DDBUtil.loadPushData(data.data)
        // A null load emits nothing but still completes, so downstream sees an empty stream.
        if (dao != null) {
            dbData = PushDataDao.toData(dao)
            App.INSTANCE.dbHelper.createOrUpdatePushData(dbData)
            emitter.onNext(dbData)
        }
        emitter.onComplete()
    }
}
