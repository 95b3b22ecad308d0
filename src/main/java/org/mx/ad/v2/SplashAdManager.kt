/*
 * Caches one Google Mobile Ads app-open ad for the launch screen. loadAd requests a portrait ad
 * unless one is cached or a load is pending, and its callback stores the ad and the time it
 * arrived. isAdAvailable first drops an ad cached three hours or more and clears a load flag that
 * has been set for three hours. showAdIfAvailable shows the cached ad through the
 * SplashAdConfigActivity callbacks, and the implementer must also be an Activity. After the ad is
 * dismissed it clears the ad and starts the next load.
 */
package org.mx.ad.v2

import android.app.Activity
import com.biko.reader.R
import com.wellevel.ui.App
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * 这是AppCompatActiviy启动页开屏广告的管理
 */
class SplashAdManager private constructor(){

    private var AD_UNIT_ID: String = App.INSTANCE.getString(R.string.splash_ad_v1)
    private var splashAd:AppOpenAd? = null
    var isLoading = false
    @Volatile
    private var lastCacheTime:Long = System.currentTimeMillis()
    @Volatile
    private var loadStartTime:Long = System.currentTimeMillis()

    private var isShowingAd = false

    /**
     * Check if ad was loaded more than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours:Long):Boolean{
        val dateDifference = Date().time - lastCacheTime
        val numMillisSecondsPerHour = 3600000
        // Example: with numHours 3 the limit is 10,800,000 ms, and an ad cached 2 hours ago gives
        // 7,200,000, so this returns true and the ad is kept.
        return dateDifference < numMillisSecondsPerHour * numHours
    }

    private fun checkCacheExpired(){
        // Clearing isLoading here as well lets a load that never called back be retried three
        // hours after it started.
        if (!wasLoadTimeLessThanNHoursAgo(3)){
            splashAd = null
        }
        if (isLoading && Date().time - loadStartTime >= 3600000L * 3){
            isLoading = false
        }
    }

    /**
     * Check if ad exists and can be shown.
     */
    fun isAdAvailable(): Boolean{
        checkCacheExpired()
        return splashAd!=null
    }

    /**
     * Utility method to load an ad to the cache.
     */
    fun loadAd(){
        // Do not load ad if there is an unused ad or one is already loading.
        if (isAdAvailable() || isLoading){
            return
        }
        splashAd = null
        val loadCallback = object :AppOpenAd.AppOpenAdLoadCallback(){
            override fun onAppOpenAdLoaded(appOpenAd: AppOpenAd) {
                splashAd = appOpenAd
                lastCacheTime = Date().time
                isLoading = false
            }

            override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                // A failed load only clears the flag, so the next loadAd or show attempt issues a
                // new request.
                isLoading = false
            }
        }
        val adRequest = getAdRequest()
        AppOpenAd.load(
                App.INSTANCE,
                AD_UNIT_ID,
                adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback
        )
        // Recorded once the request is issued; checkCacheExpired uses it to release isLoading if
        // neither callback arrives.
        loadStartTime = Date().time
        isLoading = true
    }

    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    fun onDestroy(){
        isLoading = false
        splashAd = null
    }

    companion object{
        fun create():SplashAdManager{
            return SplashAdManager()
        }
    }

    interface SplashAdConfigActivity{

        /**
         * 开屏广告展示成功
         * */
        fun splashOnShowed()

        /**
         * 开屏广告消失
         * */
        fun splashOnDismissed()

        /**
         * 开屏广告是否显示
         *
         * */
        fun showAdmobSplashAd(isShowing:Boolean)

        /**
         * 开屏广告是否显示
         *
         * */
        fun isShowSplashAdAvaliable():Boolean

        /**
         * 开屏广告显示失败
         * */
        fun splashAdOnShowfailed()

    }

    /**
     * Shows the ad if one isn't already showing.
     */
    fun showAdIfAvailable(activity:SplashAdConfigActivity):Boolean{
        // If an ad is already showing or none is cached, a load is started instead and false is
        // returned.
        if (!isShowingAd && isAdAvailable()){
            val fullScreenContentCallback = object :FullScreenContentCallback(){
                override fun onAdDismissedFullScreenContent() {
                    splashAd = null
                    isShowingAd = false
                    activity.splashOnDismissed()
                    loadAd()
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                    activity.splashOnShowed()
                }

                // A failure to show leaves splashAd and isShowingAd unchanged.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    activity.splashAdOnShowfailed()
                }
            }
            if (splashAd !=null){
                if (activity.isShowSplashAdAvaliable()){
                    // The cast requires the implementer to be an Activity; otherwise it throws
                    // ClassCastException.
                    splashAd?.show(activity as Activity, fullScreenContentCallback)
                    activity.showAdmobSplashAd(true)
                    return true
                }
            }
        }else{
            loadAd()
        }
        return false
    }
}
