/*
 * Observable source that grants the new-user VIP reward. It checks for the first_init record for
 * the fixed bid, and if it finds one it only completes. Otherwise it marks the current user as VIP
 * with a capped free period and saves the user remotely. It then writes the record, closes the
 * transfer setting, stores the user locally, posts message 1025 and emits true.
 */
package com.wellevel.ui

import android.os.Message
import com.app.core.exception.AWSClientException
import com.app.core.exception.AWSInitException
import com.app.core.exception.NetErrorResourceNotFoundException
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.utils.TimeUtil
import com.aws.dao.AppUserDao
import com.aws.dao.databrain.JSDLPD
import com.aws.dao.xdata.AppInfoDao
import com.aws.ddb.DDBUtil
import com.wellevel.db.AppDBUser
import com.wellevel.firebase.AccountSyncService
import com.wellevel.util.AppSettings
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.greenrobot.eventbus.EventBus

object MainActivityShowUserTransDialog1 : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        var jsdlpd: JSDLPD? = null
        try {
            val jsdlpd1 = JSDLPD()
            jsdlpd1.bid = "newuser_foli001"//新注册的用户
            jsdlpd = DDBUtil.loadDDBWithRangeKey("first_init", jsdlpd1)
        } catch (e: Exception) {
            // Any lookup failure leaves jsdlpd null, so the reward path runs as if no record
            // existed.
            if (e is NetErrorResourceNotFoundException) {
                e.printStackTrace()
            }
        }
        // Returning right after completing keeps an existing record from granting the reward
        // again.
        if (jsdlpd != null) {
            emitter.onComplete()
            return
        }
        // No transfer record yet: grant the current user the VIP reward
        val user: AppUserDao = AccountSyncService.getCurrentUser()
        user.isVip = true
        user.name = "游客"
        val appInfoDao: AppInfoDao
        if (App.INSTANCE().appServerInfo == null) {
            appInfoDao = AppInfoDao.defaults()
        } else {
            appInfoDao = App.INSTANCE().appServerInfo
        }
        // firstUserReward is capped at 45 days; 60 becomes 45, which gives 45 * 86400 = 3888000
        // seconds from now.
        var days = appInfoDao.firstUserReward
        if (days > 45) {
            days = 45
        }
        user.vipExpired = TimeUtil.getTimeInSeconds() + days * 24 * 3600//免费时长
        user.syncFlag = true
        try {
            DDBUtil.saveOrUpdateDDBUser(user)
        } catch (e: NetErrorTimeoutException) {
            e.printStackTrace()
            throw e
        } catch (e: AWSInitException) {
            e.printStackTrace()
        } catch (e: NetErrorResourceNotFoundException) {
            e.printStackTrace()
        } catch (e: AWSClientException) {
            e.printStackTrace()
        }
        try {
            val jsdlpd1 = JSDLPD()
            jsdlpd1.bid = "newuser_foli001"//新注册的用户
            DDBUtil.saveOrUpdateDDB(jsdlpd1)
            // Reached only if saving the record did not throw.
            AppSettings.getInstance().closeWMTrans()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        App.INSTANCE().dbHelper
            .createOrUpdateDBUser(AppDBUser.fromAppUserDao(user))
        // Message with what 1025; the source then emits true and never calls onComplete.
        val pushMsg = Message.obtain(null, 1025)
        EventBus.getDefault().post(pushMsg)
        emitter.onNext(true)
    }
}
