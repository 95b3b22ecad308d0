/*
 * Wraps one FeedSplashAdView for a launch activity. create builds the manager and its view, using
 * an ad unit id read from the app's string resources. showAdIfAvailable either hands the loaded
 * view to the activity or starts another load.
 */
package org.mx.ad.v2

import android.app.Activity
import com.biko.reader.R
import com.wellevel.ui.App

/**
 * 这是启动页加载的信息流开屏广告管理
 */
class FeedSplashAdManager private constructor(val activity: Activity) {


    private lateinit var feedAd: FeedSplashAdView
    private var AD_UNIT_ID: String = App.INSTANCE.getString(R.string.feed_hot_loading)


    /**
     * Load an ad.
     */
    fun loadAd(){
        feedAd.loadAd(1)
    }

    fun onDestroy(){
        feedAd.onDestroy()
    }

    companion object{
        fun create(activity: Activity):FeedSplashAdManager{
            val feedAdManager = FeedSplashAdManager(activity)
            // The view is assigned here rather than in the private constructor, so a manager
            // obtained from create has feedAd set before loadAd, onDestroy or showAdIfAvailable
            // runs.
            feedAdManager.feedAd = FeedSplashAdView(activity,feedAdManager.AD_UNIT_ID)
            return feedAdManager
        }
    }

    /**
     * 代表所有将要显示信息流开屏广告的Activity
     *
     * */
    interface FeedSplashAdSupportActivity{

        fun showFeedSplashAd(feedSplashAd: FeedSplashAdView)

        fun isShowSplashAdAvaliable():Boolean
        /**
         * 开屏广告展示成功
         * */
        fun FeedSplashOnShowed()

        /**
         * 开屏广告消失
         * */
        fun FeedSplashOnDismissed()

        /**
         * 开屏广告显示失败
         * */
        fun FeedplashAdOnShowfailed()

        /**
         * 开屏广告被点击之后Activity进入后台
         * */
        fun onLeftAppliction()
    }

    /**
     * Shows ad if available
     * @param activity 代表展示开屏广告的Activity
     */
    fun showAdIfAvailable(activity:FeedSplashAdSupportActivity):Boolean{
        if (feedAd.hasLoaded()){
            activity.showFeedSplashAd(feedAd)
            return true
        }
        // Returns false after requesting a load, so the caller carries on without the ad while a
        // later call may find it ready.
        loadAd()
        return false
    }



}
