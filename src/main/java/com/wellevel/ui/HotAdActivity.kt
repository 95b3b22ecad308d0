/*
 * Shows a splash screen with either the app's own splash image or a feed splash ad, counts down,
 * then finishes. initData runs a background task that loads the splash record available now and,
 * if the main activity has not launched yet, runs base initialization. It then signals the main
 * thread with -2. The observer picks what to show, reads the timer and skip times according to
 * adState, and starts a countdown. The timer, skip button, image tap and stream end all leave
 * through doJump or doJumpUri, which share the clicked flag so that finish runs at most once.
 */
package com.wellevel.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView

import com.app.core.BaseFragmentActivity
import com.app.core.image.GlideUtil
import com.app.core.js.UriHelper
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.utils.FileHelper
import com.app.core.utils.TimeUtil
import com.app.core.utils.UIUtils
import com.aws.dao.business.SplashData
import com.biko.reader.R
import com.wellevel.ad.AdHelper

import io.legado.app.utils.gone
import io.legado.app.utils.visible
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.splash_act.*

import org.mx.ad.v2.FeedSplashAdManager
import org.mx.ad.v2.FeedSplashAdView

/**
 * Implements FeedSplashAdSupportActivity so the splash ad manager can hand it an ad view through
 * showFeedSplashAd and report ad events back.
 */
class HotAdActivity : BaseFragmentActivity(), FeedSplashAdManager.FeedSplashAdSupportActivity {
    @BindView(R.id.bottomView)
    @JvmField
    var bottomView: View? = null

    var cdt: CountDownTimer? = null

    /**
     * Set by the first of doJump or doJumpUri to run, so any later call returns before cancelling
     * or finishing again.
     */
    @Volatile
    private var clicked = false

    /**
     * Start time of initData in milliseconds, compared with the clock at the end of the background
     * task.
     */
    var t: Long = 0

    override fun getViewResId(): Int {
        return R.layout.splash_act
    }

    /**
     * False while the main activity has not been launched, which makes the background task run
     * doInitBase. It becomes true only after that returns, and it is written on the background
     * thread.
     */
    @Volatile
    private var initedOk = true
    var splashData: SplashData? = null

    override fun initData() {
        initedOk = App.INSTANCE.isMainActivityLaunched
        t = System.currentTimeMillis()

        RxUtil.IO2Main(object : ObservableOnSubscribe<Int?> {
            override fun subscribe(it: ObservableEmitter<Int?>) {
                splashData = null
                // Stored in the field so the main-thread observer can read the record after the -2
                // signal.
                splashData = App.INSTANCE.dbHelper.splashDao().queryAvaliable(TimeUtil.getTimeInSeconds())
                if (!initedOk) {
                    try {
                        App.INSTANCE.doInitBase(object : App.LoadingWithProgress {
                            override fun onProgress(press: Int) {
                                // Progress values are forwarded, but onNext only acts on -2, so
                                // they do not change the screen.
                                it.onNext(press)
                            }
                        })
                        initedOk = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // If loading and initialization took over 3000 ms, the stream completes with no
                // splash and onComplete leaves via jumpSafty. Otherwise -2 starts the splash, and
                // the timer ends the screen because no completion follows.
                if (System.currentTimeMillis() - t > 3000) it.onComplete()
                else it.onNext(-2)
            }
        }).subscribe(object : EmptyObserver<Int>() {
            override fun onNext(percent: Int) {
                // -2 means initialization is done and the splash can be shown
                if (percent == -2) {
                    val p: SplashData? = splashData
                    if (p != null) {
                        // A positive level shows the app splash ahead of any ad. Otherwise the ad
                        // is tried first, and the app splash is the fallback only when a non-null
                        // manager reports that nothing was shown.
                        if (p.level > 0) {
                            showAppSplash(p)
                        } else if (isShowSplashAdAvaliable()) {
                            val m = App.INSTANCE.splashAdManager
                            if (m != null && !m.showAdIfAvailable(this@HotAdActivity)) {
                                showAppSplash(p)
                            }
                        } else {
                            showAppSplash(p)
                        }

                    }else if (isShowSplashAdAvaliable()) {
                        val m = App.INSTANCE.splashAdManager
                        m?.showAdIfAvailable(this@HotAdActivity)
                    }

                    // adState holds only what the calls above have already set. With -1 the
                    // defaults stay: appSplashAdTime and a skip time of 0.
                    var allTime: Long = App.INSTANCE.appServerInfo.appSplashAdTime
                    var skipTime: Long = 0
                    when (adState) {
                        0 -> {
                            allTime = App.INSTANCE.appServerInfo.appSplashAdTime
                            skipTime = 0
                        }
                        1 -> {
                            // Example: a total of 5 and a skip time of 2 run the timer for 5000
                            // ms, and v_skip appears once 3000 ms or less remain.
                            allTime = App.INSTANCE.appServerInfo.splashAdTotalTime
                            skipTime = App.INSTANCE.appServerInfo.splashAdSkipTime
                        }
                    }

                    // The times are in seconds, so they are scaled to milliseconds, and the timer
                    // ticks every 500 ms.
                    cdt = object : CountDownTimer(allTime * 1000, 500) {
                        override fun onFinish() {
                            when (adState) {
                                0 -> {
                                    doJump()
                                }
                                1 -> {
                                    doJump()
                                }
                                else -> {
                                    doJump()
                                }
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Rounds up, so 2300 ms remaining shows as "3s". With a skip time of 0
                            // the skip check passes on the first tick.
                            tv_timer.text = Math.ceil(millisUntilFinished.toDouble() / 1000f).toInt().toString() + "s"
                            // show the skip button once the skip time has passed
                            if (millisUntilFinished <= (allTime - skipTime) * 1000) {
                                v_skip.visible()
                            }
                        }
                    }
                    cdt?.start()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                jumpSafty()
            }

            override fun onComplete() {
                jumpSafty()
            }

            // Hands the subscription to storeDisposable, then swaps the progress text for the
            // version label before any value arrives.
            override fun onSubscribe(d: Disposable) {
                storeDisposable(d)

                txt_progress.gone()
                v_version.visible()
            }

        })
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this, 0x44000000)
        setTitleBarEnable(false)
        try {
            // If the package lookup throws, the exception is swallowed and the label keeps its
            // layout text.
            val versionName = packageManager.getPackageInfo(packageName, 0).versionName
            txt_version.text = "V$versionName-google"
        } catch (e: Exception) {
        }

        App.INSTANCE.initAds(this)

        val txtSlogon = findViewById<TextView>(R.id.txt_slogon)
        txtSlogon.text = String.format(App.INSTANCE.getString(R.string.ss_app_slogon), App.INSTANCE.getString(R.string.app_name))
        v_skip.setOnClickListener { doJump() }
    }

    /**
     * Posts doJump to the main looper after 20 ms instead of calling it directly, so stream
     * callbacks on any thread end up on the main thread.
     */
    fun jumpSafty() {
        Handler(Looper.getMainLooper()).postDelayed({
            doJump()
        }, 20)
    }

    override fun isShowSplashAdAvaliable(): Boolean {
        return AdHelper.Instance().isShowSplashAd()
    }

    /**
     * Returns without effect once a jump has happened or the activity is destroyed. Otherwise it
     * marks clicked, stops the timer and finishes.
     */
    private fun doJump() {
        NullPointerException().printStackTrace()
        if (clicked) return
        if (AndroidP.isActivityDestroyed(this)) return
        clicked = true
        if (null != cdt) cdt?.cancel()
        finish()
    }

    var showingAd: FeedSplashAdView? = null

    /**
     * -1 means nothing is shown yet, 0 means the app splash and 1 means a feed ad; it picks the
     * timer durations.
     */
    var adState = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels the timer so onFinish cannot fire after destruction, detaches the ad view from its
     * parent and drops the held references.
     */
    override fun onDestroy() {
        super.onDestroy()
        cdt?.cancel()
        val a = showingAd
        if (a != null) {
            val v = a.parent
            if (v != null) (v as ViewGroup).removeView(a)
        }
        showingAd = null
        splashData = null
        cdt = null
    }

    override fun onLeftAppliction() {
        // Sets the same app-wide flag that doJumpUri sets when the splash image is tapped.
        App.INSTANCE.adClicked = true
    }

    override fun FeedplashAdOnShowfailed() {
    }

    override fun FeedSplashOnShowed() {
    }

    override fun FeedSplashOnDismissed() {
    }

    override fun showFeedSplashAd(ad: FeedSplashAdView) {
        // Removes any ad shown earlier from its parent first, so the screen holds at most one ad
        // view.
        val a = showingAd
        if (a != null) {
            val v = a.parent
            if (v != null) (v as ViewGroup).removeView(a)
        }
        showingAd = null
        showingAd = ad

        val iv: View = iv_splash
        iv.gone()
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.bottomMargin = UIUtils.dp2px(10f)
        // Inserted at index 0 so it lies beneath the other children of fl_splash, aligned to the
        // bottom with a 10dp margin, while iv_splash is hidden.
        fl_splash.addView(ad, 0, lp)
        ad.render()
        adState = 1
    }

    /**
     * Acts only when the cached splash file exists. It counts the showing in showTimes and saves
     * it, logging a failed update without stopping. When the file is missing, adState stays
     * unchanged.
     */
    private fun showAppSplash(b: SplashData?) {
        if (b != null) {
            if (FileHelper.isFileExist(b.splashCachePath)) {
                GlideUtil.loadWithCache(this, b.splashUrl, R.drawable.splash_default, iv_splash)
                b.showTimes = b.showTimes + 1
                try {
                    App.INSTANCE.dbHelper.splashDao().update(b)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                iv_splash.setOnClickListener {
                    // A tap opens the record's uri only when it is non-empty.
                    if (b != null && !TextUtils.isEmpty(b.uri)) {
                        doJumpUri(b.uri)
                    }
                }
                adState = 0
            }
        }
    }

    /**
     * Uses the same once-only guard as doJump, opens a non-null uri with the "splash" source, sets
     * the adClicked flag and finishes.
     */
    fun doJumpUri(uri: String?) {
        if (clicked) return
        if (AndroidP.isActivityDestroyed(this)) return
        clicked = true
        if (cdt != null) cdt?.cancel()
        if (uri != null) {
            UriHelper.openUri(this, uri, "splash")
        }
        App.INSTANCE.adClicked = true
        finish()
    }

    companion object {
        fun Instance(context: Context?): Intent {
            val intent = Intent(context, HotAdActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return intent
        }
    }
}
