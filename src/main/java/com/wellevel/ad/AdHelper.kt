/*
 * Decides, from a saved or default ad configuration, whether each ad placement may show, and
 * tracks the reading and main-screen state those decisions depend on. Every check needs a loaded
 * config, and most also require that neither the timed local hide nor the account-level hide is
 * active. Callers get the one shared instance from Instance(), which loads the config first.
 * Reading screens report chapter moves, resets and shown ads so the chapter, time and per-chapter
 * gates stay current. startHideAd starts a main-thread poll every five seconds until the hide
 * window ends.
 */
package com.wellevel.ad

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.aws.dao.xdata.AdConfigDao
import com.wellevel.firebase.AccountSyncService
import com.wellevel.ui.BaseReadActivity
import com.wellevel.ui.MainActivity
import com.wellevel.util.AppSettings

import java.util.Random

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

class AdHelper {
    /**
     * Read by every check and getter; while it is null, getters return 3 or false.
     */
    private var mrConfig: AdConfigDao? = null
    /**
     * Successful main-screen interstitials in this process, capped by mainInterMaxCount.
     */
    private var mainInterCount: Long = 0
    /**
     * Chapter moves in either direction since the last reset; the read interstitial needs at least
     * interReadMinChapters.
     */
    private var interAdJumpChapterCount = 0
    /**
     * Start of the current reading interval, set at construction and by reset.
     */
    private var startReadTime = System.currentTimeMillis()
    /**
     * Counts forward chapter moves only; preChapter leaves it alone.
     */
    private var readJumpChapterCount = 0
    // Clears the hide flag once its time has passed and posts message 2311 on the event bus
    private  fun isPreHideAd():Boolean{
        // Most checks call this, so expiry is noticed here or by the handler poll, whichever runs
        // first; the bus message goes out once per hide window because the flag is cleared.
        if (removeAdFlag){
            if (System.currentTimeMillis()>=removeADTimeStamp){
                removeAdFlag=false
                val msg:Message=Message.obtain(handler,2311)
                EventBus.getDefault().post(msg)
            }
        }
        return removeAdFlag;
    }

    fun getReadEndMidAdSkipTime(): Int {
        return if (mrConfig != null) mrConfig!!.readEndMidAdSkipTime else 3
    }

    fun getReadInMidAdSkipTime(): Int {
        return if (mrConfig != null) mrConfig!!.readInMidAdSkipTime else 3
    }

    fun getSplashAd(): Boolean {
        return if (mrConfig != null) mrConfig!!.splashAd else false
    }

    /**
     * Set by showReadInMidAd and cleared on any chapter move or reset, so isShowReadInMidAd fails
     * for the rest of that chapter.
     */
    private var isReadMidAdShowFlag = false
    fun increaseWelComeActivityShowCount() {
        ++welComeActivityShowCount
    }

    /**
     * Loaded from AppSettings in load; isShowSplashAd needs it above 30, i.e. at least 31.
     */
    private var welComeActivityShowCount = 0
    fun isShowCommonListAd(): Boolean {
        // Also requires Android 5.1 (API 22) or newer.
        return (mrConfig != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !isPreHideAd()
                && !AccountSyncService.isHideAD() && mrConfig!!.commonListBanner)
    }

    fun isShowDetilBannerAd(): Boolean {
        return mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD() && mrConfig!!.detailBanner
    }

    fun isShowMainInterAd(): Boolean {
        return if (mrConfig != null) {
            // Seeded with the current millisecond; nextInt(100) gives 0..99 and passes when at
            // most mainInterRate, e.g. rate 20 passes for 21 of the 100 values.
            var r = Random(System.currentTimeMillis())
            val isShow: Int = r.nextInt(100)
            mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD() && mrConfig!!.mainInter && isShow <= mrConfig!!.mainInterRate
        } else {
            false
        }
    }

    fun isShowMainInterAdWithConfig(): Boolean {
        // Same gates without the random draw.
        return mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD() && mrConfig!!.mainInter
    }

    fun isShowMainReward(): Boolean {
        return if (mrConfig != null) {
            (!isPreHideAd()
                    && !AccountSyncService.isHideAD() && mrConfig!!.mainReward != null
                    && mrConfig!!.mainReward!!.showFlag)
        } else false
    }

    fun isShowReadBannerAd(): Boolean {
        return mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD() && mrConfig!!.readBanner
    }

    fun isShowReadEndMidAd(): Boolean {
        if (mrConfig != null) {
            // Same draw as the main interstitial, compared with readEndRate.
            val isShow: Int = Random(System.currentTimeMillis()).nextInt(100)
            return (!isPreHideAd()
                    && !AccountSyncService.isHideAD() && mrConfig!!.readEndMidAd && isShow <= mrConfig!!.readEndRate)
        }
        return false
    }

    fun isShowReadEndMidAdConfig(): Boolean {
        return (mrConfig != null && !isPreHideAd()
                && !AccountSyncService.isHideAD() && mrConfig!!.readEndMidAd)
    }

    fun isShowReadInMidAd(): Boolean {
        if (mrConfig != null) {
            // Passes on the draw only while no mid ad has been shown in this chapter.
            val isShow: Int = Random(System.currentTimeMillis()).nextInt(100)
            return (!isPreHideAd() && !AccountSyncService.isHideAD()
                    && isShow <= mrConfig!!.readInMidAdRate && !isReadMidAdShowFlag)
        }
        return false
    }

    val isShowReadInterADWithConfg: Boolean
        get() = mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD() && mrConfig!!.readInter

    fun isShowReadInterAd(): Boolean {
        // Needs interReadMinIntervalTime seconds since startReadTime and interReadMinChapters
        // moves; e.g. 180 and 3 means three minutes and three chapter moves.
        return mrConfig != null && isShowReadInterADWithConfg && System.currentTimeMillis() - startReadTime >= mrConfig!!.interReadMinIntervalTime * 1000 && interAdJumpChapterCount >= mrConfig!!.interReadMinChapters
    }

    fun isShowReadReward(): Boolean {
        return if (mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD()) {
            mrConfig!!.readReward != null && mrConfig!!.readReward!!.showFlag
        } else false
    }

    fun isShowReadRewardDilaog(): Boolean {
        return if (mrConfig != null) {
            // Only the rate is checked here, not the hide states.
            val isShow: Int = Random(System.currentTimeMillis()).nextInt(100)
            isShow <= mrConfig!!.readRewardDlgRate
        } else {
            false
        }
    }

    fun isShowSearchBannerAd(): Boolean {
        return mrConfig != null && !isPreHideAd() && !AccountSyncService.isHideAD() && mrConfig!!.searchBanner
    }

    fun isShowSplashAd(): Boolean {
        // Checks the account hide but not the timed hide from startHideAd.
        return mrConfig != null && getSplashAd() && !AccountSyncService.isHideAD() && welComeActivityShowCount > 30
    }

    val isShowVIP: Boolean
        get() = mrConfig != null && mrConfig != null && mrConfig!!.showVIP

    fun load() {
        // Keeps a config already set, else the saved one, else the default.
        if (mrConfig == null) {
            mrConfig = AppSettings.getInstance().getRConfig()
        }
        if(mrConfig==null){
            mrConfig = AdConfigDao.newDefault()
        }
        // Overwrites the in-memory count with the stored one.
        welComeActivityShowCount = AppSettings.getInstance().welComeActivityShowCount()
    }

    fun nextChapter() {
        ++interAdJumpChapterCount
        ++readJumpChapterCount
        // Any chapter move re-arms the in-chapter mid ad.
        isReadMidAdShowFlag = false
    }

    fun preChapter() {
        ++interAdJumpChapterCount
        isReadMidAdShowFlag = false
    }

    fun reset() {
        isReadMidAdShowFlag = false
        interAdJumpChapterCount = 0
        startReadTime = System.currentTimeMillis()
    }

    private var mainStartShowTime: Long = System.currentTimeMillis()
    fun showMainInterAd(mainActivity: MainActivity): Boolean {
        var r = false
        // 10 * 60 * 1000 = 600000 ms, so main interstitials are at least ten minutes apart, the
        // first counted from construction.
        if (System.currentTimeMillis() - mainStartShowTime > 10 * 60 * 1000) {
            r = true
        }
        // Short-circuiting asks the activity only after the time and count gates pass; count and
        // timer advance only when it reports success.
        return if (mrConfig != null && r && mainInterCount < mrConfig!!.mainInterMaxCount && mainActivity.showInterAD()) {
            ++mainInterCount
            mainStartShowTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }

    fun showReadInMidAd() {
        isReadMidAdShowFlag = true
    }

    fun showReadInterAd(readActivity: BaseReadActivity): Boolean {
        // On success, reset restarts both the chapter and time gates.
        return if (readActivity.showInterAD()) {
            reset()
            interAdJumpChapterCount = 0
            startReadTime = System.currentTimeMillis()
            true
        } else {
            false
        }
    }

    @Synchronized
    fun updateRConfig(rconfig: AdConfigDao) {
        mrConfig = rconfig
    }

    private var removeAdFlag=false;
    private var removeADTimeStamp:Long=0;
    /**
     * E.g. min = 30 puts the end 1,800,000 ms ahead; clearing old messages first keeps one poll
     * chain on repeated calls.
     */
    fun startHideAd(min:Int){
        removeAdFlag=true;
        removeADTimeStamp=System.currentTimeMillis()+min*60*1000;
        handler.removeCallbacksAndMessages(null);
        val msg:Message=Message.obtain(handler,1)
        handler.sendMessageDelayed(msg,5*1000);
    }
    /**
     * Each tick calls isPreHideAd and reschedules only while the hide is still active, so the
     * chain stops after expiry.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            removeCallbacksAndMessages(null)
            if (isPreHideAd()) {
                sendMessageDelayed(Message.obtain(this, 1), 5 * 1000)
            }
        }
    }

    companion object {
        @Volatile
         private var readAdHelper: AdHelper? = null
        @JvmStatic
        fun Instance(): AdHelper {
            // Double-checked locking on the volatile field; load runs before assignment, so no
            // thread gets an unloaded helper.
            if (readAdHelper == null) {
                synchronized(AdHelper::class.java) {
                    if (readAdHelper == null) {
                        val helper = AdHelper()
                        helper.load()
                        readAdHelper = helper
                    }
                }
            }
            return readAdHelper!!

        }
    }


}
