/*
 * Runs the launch screen. It records any incoming deep link, runs the app's base initialization on
 * a background thread, then opens either the main screen or the preferences screen. initData
 * drives an Rx stream whose values act as signals: progress percentages while a first or upgraded
 * install initializes, -2 when initialization ends, and -1 once a stored splash entry has been
 * queried. Completion or an error leads to jumpSafty, which posts doJump to the main thread. The
 * volatile clicked flag is shared by the skip button, the splash image tap and the automatic jump,
 * so only the first of them navigates.
 */
package com.wellevel.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.app.core.BaseFragmentActivity
import com.app.core.XMessage
import com.app.core.image.GlideUtil
import com.app.core.js.UriHelper
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.utils.FileHelper
import com.app.core.utils.TimeUtil
import com.aws.dao.business.SplashData
import com.biko.reader.R
import com.wellevel.util.AppSettings
import com.wellevel.widget.progress.NumberProgressBar
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

import io.legado.app.utils.gone
import io.legado.app.utils.invisible
import io.legado.app.utils.visible
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

class WelcomeActivity : BaseFragmentActivity() {
    override fun getViewResId(): Int = R.layout.splash_act

    /**
     * True whenever the saved version code differs from 19, so a saved code of 0 counts as well.
     */
    var isFirstInstall = false

   /**
    * A subset of isFirstInstall that also needs a positive saved code. Saved 0 makes only
    * isFirstInstall true, saved 18 makes both true, and saved 19 makes both false.
    */
   var isOverideInstall = false
    var cdt: CountDownTimer? = null

    /**
     * Start time of initialization, used to stretch ordinary launches to a minimum splash
     * duration.
     */
    var t: Long = 0

    /**
     * Set by the first navigation attempt so that later taps, the skip button or the delayed
     * automatic jump do nothing.
     */
    @Volatile
    private var clicked = false

    @Volatile
    private var initedOk = true

    /**
     * Launch intent extras captured in initView and forwarded to MainActivity whenever it is
     * started from here.
     */
    var pushBundle: Bundle? = null

    @BindView(R.id.fl_splash)
    @JvmField
    var flSplash: View? = null



    @BindView(R.id.bottomView)
    @JvmField
    var bottomView: View? = null


    override fun initData() {
        var intent = intent;
        var data = intent.data
        // If a deep link arrives while the main screen is already running, the link is stored,
        // message 286 is posted and this screen closes without any initialization.
        if (null != data) {
            App.INSTANCE.deeplink = data
            if (App.INSTANCE.isMainActivityLaunched()) {
                EventBus.getDefault().post(XMessage.obtain(286))
                finish()
                return
            }
        }
        initedOk = false;

        getProcessDeeplink()
        t = System.currentTimeMillis()
        isFirstInstall = AppSettings.getInstance().saveVerCode != 19
        isOverideInstall = isFirstInstall && AppSettings.getInstance().saveVerCode > 0
        RxUtil.IO2Main(ObservableOnSubscribe<Int> { emitter ->
            try {
                initedOk = false
                App.INSTANCE.doInitBase(object : App.LoadingWithProgress {
                    override fun onProgress(press: Int) {
                        // Progress reaches the UI only for installs, because the progress bar is
                        // hidden on ordinary launches.
                        if (isFirstInstall || isOverideInstall) {
                            emitter!!.onNext(press)
                        }
                    }

                })
                initedOk = true
                // Reached only if doInitBase returns normally. On an exception the stream still
                // continues to the splash query and completes.
                emitter!!.onNext(-2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            splashData = null
            // The splash entry query and the hold delay apply only to ordinary launches.
            if (!isFirstInstall && !isOverideInstall) {
                splashData = App.INSTANCE.dbHelper.splashDao().queryAvaliable(TimeUtil.getTimeInSeconds())
                emitter!!.onNext(-1)
                // Example: if init took 1200 ms, the thread sleeps 5000 - 1200 + 1000 = 4800 ms,
                // about 6 s in total. If init took 5000 ms or more, there is no sleep.
                var tm = (System.currentTimeMillis() - t);
                if (tm < 5000) {
                    try {
                        Thread.sleep(5000 - tm + 1000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // Completion always triggers jumpSafty. On installs the -2 signal already jumped, and
            // clicked makes this second call a no-op.
            emitter!!.onComplete()
        })
                .subscribe(object : EmptyObserver<Int>() {
                    // -2: base init finished, -1: splash data loaded, otherwise init progress
                    override fun onNext(value: Int) {
                        when (value) {
                            -2 -> {
                                // Installs leave as soon as initialization ends. Ordinary launches
                                // reveal the skip button and wait for completion or a tap.
                                if (isFirstInstall || isOverideInstall) {
                                    jumpSafty()
                                } else {
                                    var tv_pass: TextView = findViewById(R.id.v_skip)
                                    tv_pass.visible()
                                }
                            }
                            -1 -> {
                                // Reads the field written on the background thread just before -1
                                // was emitted.
                                if (splashData != null) {
                                    showAppSplash(splashData)
                                }
                            }
                            else -> {
                                var txt_progress: NumberProgressBar = findViewById(R.id.txt_progress)
                                txt_progress.progress = value

                            }
                        }
                    }

                    // Runs before any emission, so the layout is fixed first: installs get the
                    // default image and the progress bar, while ordinary launches get the version
                    // row and the countdown.
                    override fun onSubscribe(d: Disposable) {
                        storeDisposable(d)
                        if (isFirstInstall || isOverideInstall) {
                            findViewById<ImageView>(R.id.iv_splash).setImageResource(R.drawable.splash_default)
                            var v_ver: LinearLayout = findViewById(R.id.v_version)
                            v_ver.invisible()
                            var txt_progress: NumberProgressBar = findViewById(R.id.txt_progress)
                            txt_progress.visible()
                            txt_progress.prefix = "初始化"
                            txt_progress.max = 100
                            var tv_pass: TextView = findViewById(R.id.tv_timer)
                            tv_pass.gone()
                        } else {
                            // The timer only updates its label. Navigation comes from stream
                            // completion, which follows the longer sleep. Example: 4500 ms left
                            // gives ceil(4.5) = 5, so the label reads "5s".
                            cdt = object : CountDownTimer(5000, 500) {
                                override fun onTick(millisUntilFinished: Long) {
                                    var tv_pass: TextView = findViewById(R.id.tv_timer)
                                    tv_pass.text = Math.ceil(millisUntilFinished.toDouble() / 1000.toFloat()).toInt().toString() + "s"

                                }

                                override fun onFinish() {
                                }

                            }
                            cdt?.start()
                            var v_ver: LinearLayout = findViewById(R.id.v_version)
                            v_ver.visible()
                            var txt_progress: NumberProgressBar = findViewById(R.id.txt_progress)
                            txt_progress.gone()
                        }
                    }

                    override fun onComplete() {
                        jumpSafty()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace();
                        jumpSafty()
                    }
                })
    }

    var splashData: SplashData? = null

    /**
     * Called from the splash image tap. It starts the main screen if that isn't running yet, then
     * opens the uri on top of it with the "splash" source tag.
     */
    fun doJumpUri(uri: String?) {
        if (clicked || AndroidP.isActivityDestroyed(this)) {
            return
        }
        clicked = true
        if (!App.INSTANCE.isMainActivityLaunched()) {
            var intent = MainActivity.InstanceWithPushData(App.INSTANCE, pushBundle)
            startActivity(intent)
        }
        if (uri != null) {
            UriHelper.openUri(this, uri, "splash")
        }
        finish()
    }

    /**
     * Routing: an already-running main screen just closes this one. A pending deep link or an
     * overwrite install goes to the main screen, and only a fresh install goes to the preferences
     * screen.
     */
    private fun doJump() {
        if (clicked || AndroidP.isActivityDestroyed(this)) {
            return
        }
        clicked = true
        if (App.INSTANCE.isMainActivityLaunched()) {
            finish()
            return
        }
        if (null != App.INSTANCE.deeplink) {
            startActivity(MainActivity.InstanceWithPushData(App.INSTANCE, pushBundle))
            finish()
        } else if (isFirstInstall && !isOverideInstall) {
            startActivity(UserPerferencesActivity.Instance(App.INSTANCE, false))
            finish()
        } else {
            startActivity(MainActivity.InstanceWithPushData(App.INSTANCE, pushBundle))
            finish()
        }
    }


    /**
     * Asks Firebase for a dynamic link in the current intent. A found link replaces
     * App.INSTANCE.deeplink and posts message 286. Failures are ignored, and the listeners are
     * bound to this activity.
     */
    private fun getProcessDeeplink() {
        val intent = intent
        val action = intent.action
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, OnSuccessListener<PendingDynamicLinkData> { pendingDynamicLinkData ->
                    var deepLink: Uri? = null

                    if (null != pendingDynamicLinkData) {
                        deepLink = pendingDynamicLinkData.link
                    }
                    if (deepLink != null) {
                        App.INSTANCE.deeplink = deepLink;
                        EventBus.getDefault().post(XMessage.obtain(286))
                    }

                })
                .addOnFailureListener(this, OnFailureListener { })
    }

    /**
     * Acts only when the cached file for the entry exists. It loads the image by URL with the
     * default drawable as placeholder, then increments and persists showTimes, logging database
     * errors only.
     */
    private fun showAppSplash(data: SplashData?) {
        if (data != null && FileHelper.isFileExist(data.splashCachePath)) {
            GlideUtil.loadWithCache(this, data.splashUrl, R.drawable.splash_default, findViewById<ImageView>(R.id.iv_splash))
            data.showTimes = data.showTimes + 1;
            try {
                App.INSTANCE.dbHelper.splashDao().update(data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            findViewById<ImageView>(R.id.iv_splash).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Entries with an empty uri leave the image inert.
                    if (data != null && !TextUtils.isEmpty(data.uri)) {
                        doJumpUri(data.uri)
                    }
                }

            })
        }
    }

    /**
     * Defers doJump by 20 ms on the main looper, so it works from any stream callback.
     */
    fun jumpSafty() {
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                doJump()
            }
        }, 20)

    }


    /**
     * Version label example: versionName "1.0" gives "V1.0-google". If the package lookup fails,
     * the label is left unchanged.
     */
    override fun initView() {
        QMUIStatusBarHelper.translucent(this, 0x44000000)
        setTitleBarEnable(false)
        pushBundle = intent.extras
        try {
            var pkgInfo = packageManager.getPackageInfo(packageName, 0)
            var version = pkgInfo.versionName
            var tv_ver: TextView = findViewById(R.id.txt_version)
            tv_ver.setText("V" + version + "-google")
        } catch (ignore: Exception) {
        }
        App.INSTANCE.initAds(this)

        findViewById<TextView>(R.id.txt_slogon).text = String.format(App.INSTANCE.getString(R.string.ss_app_slogon), App.INSTANCE.getString(R.string.app_name))

        // The skip button bypasses the remaining countdown and calls doJump directly, still
        // subject to the clicked guard.
        findViewById<TextView>(R.id.v_skip).setOnClickListener {
            doJump()
        }
    }


    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
         */
        fun Instance(context: Context?): Intent {
            val instance = Intent(context, WelcomeActivity::class.java)
            instance.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            return instance
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it cannot update views after destruction.
        cdt?.cancel();
        splashData = null
        cdt = null;
    }

    /**
     * Repeats the dynamic-link check on every start, including the first, when initData has
     * already run it.
     */
    override fun onStart() {
        super.onStart()
        getProcessDeeplink()
    }
}
