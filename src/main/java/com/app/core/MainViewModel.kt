/*
 * Keeps notices, splash screens, block lists and app settings in sync with the server and the
 * local database. doTimer hands two blocks to execute: the first refreshes the block list and app
 * data on intervals kept in preferences, and the second, throttled by msgTimeStamp, pages notices
 * per channel into the notice table and then loads and preloads splash records.
 * clearSplashCacheData and preloadSplashData both work through the splash DAO, and the second
 * block calls both. The notice parts of both blocks are gated by appServerInfo.msgCenterState,
 * which the first block may replace with fresh server data.
 */
package com.app.core

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import com.app.core.image.GlideUtil
import com.app.core.utils.FileHelper
import com.app.core.utils.TimeUtil
import com.aws.dao.business.NoticeData
import com.aws.ddb.DDBUtil
import com.wellevel.firebase.AccountSyncService
import com.wellevel.ui.App
import com.wellevel.util.AppSettings
import com.wellevel.util.ConfigData
import com.jeremyliao.liveeventbus.LiveEventBus
import io.allarix.biko.base.BaseViewModel
import io.allarix.biko.utils.getPrefLong
import io.allarix.biko.utils.putPrefLong

class MainViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Seconds of the last notice and splash pass; at 0 the first call compares the whole current
     * time against the 25-minute limit.
     */
    var msgTimeStamp: Long = 0;

    fun clearSplashCacheData(){
        val splashDao = App.INSTANCE.dbHelper.splashDao()
        // Only the cached image files of expired records are deleted, and only when both URL and
        // cache path are non-empty; the database rows are left in place.
        val expiredDatas = splashDao.queryAllExpired(TimeUtil.getTimeInSeconds())
        expiredDatas?.let { list ->
            for (data in list) {
                if(!TextUtils.isEmpty(data.splashUrl)){
                    data.splashCachePath?.let {
                        if(it.isNotEmpty()){
                            FileHelper.deleteFile(data.splashCachePath)
                        }
                    }
                }
            }
        }
    }

    fun doTimer(context : Context) {
        execute {
            //关闭消息中心的时候，清除全部通知
            if(App.INSTANCE.appServerInfo.msgCenterState == 2){
                App.INSTANCE.dbHelper.noticeDataDao().clearAll()
                // Clearing the table also turns off the unread dot on the mine tab.
                LiveEventBus.get<Boolean>("tab_mine_red_dot").post(false)
            }
            // A missing preference reads as 0, so the elapsed time equals the current time and the
            // update runs at once.
            val configTimestamp = context.getPrefLong("BlacksConfigTimestamp", 0L)
            val timeSpan = TimeUtil.getTimeInSeconds() - configTimestamp
            // 2 * 24 * 3600 = 172800 seconds.
            if (timeSpan >= 2 * 24 * 3600L) {//每2天更新屏蔽列表
                ConfigData.updateBlacks()
                context.putPrefLong("BlacksConfigTimestamp", TimeUtil.getTimeInSeconds())
            }
            val fileConfigTimestamp = context.getPrefLong("SourceConfigTimestamp", 0L)
            val fileTimespan = TimeUtil.getTimeInSeconds() - fileConfigTimestamp
            if (fileTimespan >= 1 * 3600L) {//每小时更新配置和文件源列表
                try {
                    // A null result keeps the previous server info, but the source list is still
                    // updated.
                    val appInfo = DDBUtil.loadAppData()
                    if(appInfo != null){
                        AppSettings.getInstance().cacheAppInfo(appInfo)
                        App.INSTANCE.appServerInfo = appInfo
                    }
                    ConfigData.updateSourceList()
                }catch (e: Throwable){e.printStackTrace()}
            }
        }

        execute {
            val requestChannels = ArrayList<String>()
            val tagList = AppSettings.getInstance().userBookTags
            val timespanInSeconds = TimeUtil.getTimeInSeconds() - msgTimeStamp
            // 25 * 60 = 1500 seconds; returning here also skips the splash cleanup, fetch and
            // preload below.
            if(timespanInSeconds < 25 * 60L){
                return@execute
            }
            clearSplashCacheData()
            // Stamped before any network call, so a pass whose requests fail still waits the full
            // interval.
            msgTimeStamp = TimeUtil.getTimeInSeconds()
            //加载消息通知
            if(App.INSTANCE.appServerInfo.msgCenterState != 2){
                requestChannels.add("notice_sys4")
                requestChannels.add("nuser_${AccountSyncService.getCurrentUserID()}")
                for (bookTag in tagList) {
                    requestChannels.add("nutag_$bookTag")
                }
                var bHasNew = false
                for (channel in requestChannels) {
                    val thresholdInDays = if(channel == "notice_sys4" || channel.startsWith("nutag_")){
                        45
                    }else{
                        30 //除去系统和标签消息，其它消息获取30天内的
                    }
                    val latestInDb = App.INSTANCE.dbHelper.noticeDataDao().latestNoticeTimeStamp(channel)
                    // The cutoff is the later of the newest stored notice and the lookback window;
                    // with nothing stored and 45 days it is now minus 3888000 seconds, so older
                    // items are ignored.
                    val thresholdTime = Math.max(latestInDb, TimeUtil.getTimeInSeconds() - thresholdInDays * 24 * 3600L)
                    var lastEvalKey: MutableMap<String, AttributeValue>? = null
                    // Pages of 10 are read until no continuation key is left.
                    do {
                        val result = try{
                            DDBUtil.listNotices(channel, lastEvalKey, 10)
                        }catch (e: Throwable){e.printStackTrace(); null}
                        lastEvalKey = result?.lastEvaluatedKey
                        if (result?.results == null) {
                            lastEvalKey = null
                        }

                        result?.results?.let { list ->
                            if (list.isEmpty()) {
                                lastEvalKey = null
                            } else {
                                val newMsgList = ArrayList<NoticeData>()
                                for (item in list) {
                                    if(item.posttime >= thresholdTime){
                                        // Items already stored under the same datatype and dataid
                                        // are skipped, so only unseen notices count as new.
                                        val exist = App.INSTANCE.dbHelper.noticeDataDao().query(item.datatype, item.dataid)
                                        if(exist == null){
                                            newMsgList.add(item)
                                        }
                                    }
                                }
                                if (newMsgList.isNotEmpty()) {
                                    bHasNew = true
                                }
                                App.INSTANCE.dbHelper.noticeDataDao().insertOrUpdateInBatch(newMsgList)
                                val lastPostTime = list.last().posttime
                                //如果最后一页数据中的最后一条仍在有效期内，则可能还有后续数据，否则中止
                                if(lastPostTime <= thresholdTime){
                                    lastEvalKey = null
                                }
                            }
                        }


                    } while (lastEvalKey != null)
                }
                // The dot is only ever set here, never cleared, so an earlier unread state
                // survives a pass with nothing new.
                if(bHasNew){
                    LiveEventBus.get<Boolean>("tab_mine_red_dot").post(true)
                }
            }
            //加载闪屏数据
            requestChannels.clear()
            requestChannels.add("splash_sys4")
            for (bookTag in tagList) {
                requestChannels.add("splash_utag4_$bookTag")
            }
            for (channel in requestChannels) {
                // Only the first page of up to 10 splash records per channel is read; there is no
                // paging.
                val result = try{
                    DDBUtil.listSplashes(channel, null, 10)
                }catch (e:Throwable){e.printStackTrace(); null}

                if (result != null && result.results.isNotEmpty()) {
                    for (item in result.results) {
                        try {
                            // Each insert fails on its own without stopping the rest of the list.
                            App.INSTANCE.dbHelper.splashDao()
                                .insert(item)
                        } catch (e: Throwable) {}
                    }
                }
            }
            // Runs after the inserts so newly fetched splashes are preloaded in the same pass.
            preloadSplashData()
        }
    }

    /**
     * 预加载当前有效的闪屏图片，并保存缓存路径
     */
    fun preloadSplashData(){
        val splashDao = App.INSTANCE.dbHelper.splashDao()
        // For each active splash with a URL but no file at its cache path, the image is fetched
        // through GlideUtil and the returned path is saved back to the row.
        val activeDatas = splashDao.queryAllAvaliable(TimeUtil.getTimeInSeconds())
        activeDatas?.let { list ->
            if(list.isNotEmpty()){
                for (data in list) {
                    if(!TextUtils.isEmpty(data.splashUrl) && !FileHelper.isFileExist(data.splashCachePath.toString())){
                        val cachePath = GlideUtil.preloadImage(App.INSTANCE, data.splashUrl)
                        data.splashCachePath = cachePath
                        splashDao.update(data)
                    }
                }
            }
        }
    }


}
