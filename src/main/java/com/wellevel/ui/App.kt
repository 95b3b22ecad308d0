/*
 * Application subclass that sets up the process and then holds config and session state that other
 * code reaches through INSTANCE. At start-up it prepares networking, the language mode, the
 * databases, notification channels, the AWS mobile client, analytics and a cached Display. Remote
 * configuration flows from DDBUtil and the repos into AppSettings and Gson caches in
 * updateConfigData. loadCacheApiConfig, loadCacheCateConfV2 and loadCacheRankConfV3 read it back,
 * falling back to the network, bundled assets or defaults. A started-activity counter tracks
 * foreground and background to decide on a launch ad when the user returns. The AWS client state
 * is guarded by the App's own monitor, and doInitBase waits on it before loading cached user and
 * app info.
 */
package com.wellevel.ui

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.app.core.PApp
import com.app.core.UTDIDHelper
import com.app.core.XMessage
import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.Chapter
import com.app.core.content.zssq.api.bean.ApiConfig
import com.app.core.content.zssq.api.msg.ApiConfigMsg
import com.app.core.databrain.AppConfigData
import com.app.core.exception.AWSClientException
import com.app.core.exception.AWSInitException
import com.app.core.exception.NetErrorResourceNotFoundException
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.js.AppParams
import com.app.core.js.UriHelper
import com.app.core.libs.net.OkHttpClientManager
import com.app.core.libs.repo.RetrofitFactory
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.utils.FileHelper
import com.app.core.utils.ListUtil
import com.app.core.utils.TimeUtil
import com.app.core.vo.ListMsg
import com.app.core.vo.SkuConfig
import com.aws.dao.databrain.JSDLPD
import com.aws.dao.xdata.AppInfoDao
import com.aws.dao.xdata.AppMetaDao
import com.aws.dao.xdata.AppTopNoticeDao
import com.aws.dao.xdata.CateConfigDao
import com.aws.dao.xdata.RankConfigDao
import com.aws.dao.xdata.SearchConfigDao
import com.aws.dao.xdata.XDataIDHelper
import com.aws.ddb.DDBUtil
import com.biko.reader.R
import com.wellevel.ad.AdHelper
import com.wellevel.databrain.fire.UEvt
import com.wellevel.databrain.fire.UProperty
import com.wellevel.db.AppDBUser
import com.wellevel.db.BookData
import com.wellevel.db.PrimerBook
import com.wellevel.db.XWorksDBHelper
import com.wellevel.download.DownloadUtil
import com.wellevel.firebase.AccountSyncService
import com.wellevel.reader.core.model.setting.ReadTheme
import com.wellevel.service.AppRepo
import com.wellevel.service.WellevelRepo
import com.wellevel.util.AppServerConfig
import com.wellevel.util.AppSettings
import com.wellevel.util.CacheHelper
import com.wellevel.util.ConfigData
import com.wellevel.util.PathUtil
import com.wellevel.util.ToastUtil
import com.wellevel.util.locale.LocaleUtil
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import io.allarix.biko.utils.LanguageUtils
import io.allarix.biko.utils.getPrefBoolean
import io.allarix.biko.utils.getPrefLong
import io.allarix.biko.utils.getPrefString
import io.allarix.biko.utils.putPrefLong
import io.allarix.biko.utils.putPrefString
import io.legado.app.data.AppDatabase
import io.reactivex.ObservableOnSubscribe
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Random

import kotlin.jvm.JvmOverloads

import org.greenrobot.eventbus.EventBus
import org.mx.ad.v2.FeedSplashAdManager

class App : PApp() {

    companion object {
        /**
         * Assigned as the first step of onCreate; because it is lateinit, reading it before then
         * throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: App

        /**
         * Function form of INSTANCE; it returns the same object.
         */
        fun INSTANCE(): App {
            return INSTANCE
        }
    }

    /**
     * Server app info. onCreate sets it from the AppSettings cache, and updateConfigData and
     * doInitBase replace it. The lifecycle callback, downloadWebResource, logAppTime and the
     * api-config step read it.
     */
    lateinit var appServerInfo: AppInfoDao

    /**
     * Blocking refresh of every remote config. Each load sits in its own try, so one failed load
     * does not stop the later ones. App info is loaded first because downloadWebResource and the
     * api-config step read appServerInfo.
     */
    @Throws(IOException::class)
    fun updateConfigData() {
        var appData: AppInfoDao? = null
        try {
            appData = DDBUtil.loadAppData()
        } catch (nete: NetErrorTimeoutException) {
            nete.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only a successful load is cached; otherwise appServerInfo keeps its earlier value, and
        // the api-config step below still reads that value.
        if (appData != null) {
            AppSettings.getInstance().cacheAppInfo(appData)
            appServerInfo = appData

            // The source list and web resources are refreshed only when fresh app info arrived,
            // because downloadWebResource compares against its webResConfigTime.
            ConfigData.updateSourceList()
            downloadWebResource()
        }

        try {
            val parserConfig = AppRepo().parserConfig()
            if (parserConfig != null) {
                // Locks on the App instance, the same monitor used by the synchronized methods of
                // this class.
                synchronized(this) {
                    CacheHelper.saveGsonCache(
                        INSTANCE(),
                        "parser_config",
                        parserConfig,
                        86400
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val appConfig = WellevelRepo.getWorkingWellevelRepo()
                .apiConfig(appServerInfo.wellevelApiVersion, false)
            if (appConfig != null) {
                // apiConfigMsg and the AppSettings copy change together under the App lock, which
                // loadCacheApiConfig also holds while it reads apiConfigMsg.
                synchronized(this) {
                    val serverConfig = ApiConfigMsg.toAppServerConfig(appConfig)
                    this.apiConfigMsg = serverConfig
                    AppSettings.getInstance().cacheServerApiConfig(serverConfig)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val rConfig = DDBUtil.loadAdConfig()
            if (rConfig != null) {
                // The ad config is kept in AppSettings and then pushed into AdHelper; the safe
                // call skips the push when AdHelper.Instance() returns null.
                AppSettings.getInstance().rConfig = rConfig

                synchronized(this) {
                    AdHelper.Instance()?.updateRConfig(rConfig)
                }
            }
        } catch (nete: NetErrorTimeoutException) {
            nete.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The key comes from AppSettings, and logAppTime switches it to the V2 id once enough
            // app time has built up, so the config cached here follows that switch.
            val catekey = AppSettings.getInstance().cateConfigId()
            val cateConfig = DDBUtil.loadCateConfig(catekey)
            if (cateConfig != null) {
                CacheHelper.saveGsonCache(INSTANCE(), catekey, cateConfig)
            }
        } catch (nete: NetErrorTimeoutException) {
            nete.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val rankkey = AppSettings.getInstance().rankConfigId()
            val rankConfig = DDBUtil.loadRankConfig(rankkey)
            if (rankConfig != null) {
                CacheHelper.saveGsonCache(INSTANCE(), rankkey, rankConfig)
            }
        } catch (nete: NetErrorTimeoutException) {
            nete.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The id joins the search config id, the letter u and the user style; for example an
            // id X with style 2 gives "Xu2".
            val sConfigId = "${XDataIDHelper.searchConfigId()}u${AppSettings.getInstance().appUserStyle()}"
            val sConfig = DDBUtil.loadXSearchDataDao(sConfigId)
            if (sConfig != null) {
                // Stored under a fixed key, whatever the id was; doInitBase reads this key back
                // into searchConfig.
                CacheHelper.saveGsonCache(
                    this,
                    "search_config_v1",
                    sConfig,
                    86400
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            AppRepo().homeDataV3Sync(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val notice = DDBUtil.loadAppTopNotice()
            if (notice != null) {
                // The setter is synchronized; subscribers are then told through an EventBus
                // Message with what = 283.
                this.topNoticeDao = notice

                EventBus.getDefault()
                    .post(Message.obtain(null, 283))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Syncs user data only after doInitAfterPermissonsGranted has set the flag.
        if (hasPermisionGranted) {
            AccountSyncService.syncUserData(null)
        }
    }

    /**
     * Downloads web resources only when the server's webResConfigTime is newer than the stored
     * pref. The default -1 means any non-negative server time triggers the first fetch; for
     * example, server 1700 against stored 1600 fetches. The pref is then set from the fetched
     * config's own timeStamp. Any Throwable is caught and leaves the pref unchanged, so a later
     * call tries again.
     */
    fun downloadWebResource() {
        if (appServerInfo.webResConfigTime > getPrefLong("webResConfigTime", -1L)) {
            try {
                val webConfig = AppRepo().webResourceConfig()
                if (webConfig != null) {
                    for (key in webConfig.config.keys) {
                        // Only keys that CacheHelper can map to a file config are downloaded; the
                        // others are skipped.
                        val config = CacheHelper.webResource(key)
                        config?.let { downloadWebResourceFile(it) }
                    }

                    putPrefLong("webResConfigTime", webConfig.timeStamp)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Skips the download when a file already exists at webCachePath/cacheFileName, so an existing
     * file at that name is kept as it is. The download uses the long-timeout OkHttp client.
     */
    fun downloadWebResourceFile(config: CacheHelper.WebResourceFileConfig) {
        val cacheFileName = CacheHelper.webCachePath + "/" + config.cacheFileName()
        if (!FileHelper.isFileExist(cacheFileName)) {
            DownloadUtil.downloaFile(
                OkHttpClientManager.getLongTimeOutOkHttpClientClone(),
                config.url, cacheFileName
            )
        }
    }

    var deeplink: Uri? = null

    private var mRootDirName: String? = null
    private var mHideRootDirName: String? = null
    var showNotice: Boolean = false
    /**
     * Seconds at which the last activity stopped. It is 0 before the first trip to the background
     * and -1 while in the foreground; the start check needs it to be above 0.
     */
    var bkGroundTimeStamp: Long = 0
    /**
     * Set when the app goes to the background right after an ad click, and used up on the next
     * return so that one return shows no launch ad.
     */
    var gobackWithAd: Boolean = false
    @Volatile
    private var baseParams: AppParams? = null
    lateinit var dbHelper: XWorksDBHelper
    lateinit var db: AppDatabase

    /**
     * Maps a book's db id to its built-in chapter ids; only the synchronized methods touch it.
     */
    private val mBuiltBookInfos: MutableMap<String, List<String>> = HashMap()
    @ColorInt
    var colorPrimaryDark: Int = 0

    var isAdsInited: Boolean = false
        @Synchronized get
        @Synchronized set

    var splashAdManager: FeedSplashAdManager? = null
    var appPackName: String? = null
        private set
    var skuConfig: SkuConfig? = null

    var topNoticeDao: AppTopNoticeDao? = null
        @Synchronized set

    var searchConfig: SearchConfigDao? = null
        @Synchronized set

    /**
     * Weak reference so the Display can be collected; getDisplay fetches and caches a new one when
     * it is gone.
     */
    var mDisplayWR: WeakReference<Display>? = null

    var apiConfigMsg: AppServerConfig? = null

    /**
     * Second-based baselines: read time, the last server action-time update and app time.
     */
    private var tReaTime: Long = 0
    private var tLastUpdateActionTime: Long = 0
    var isShowAppDialog: Boolean = true
    private var tAppTime: Long = TimeUtil.getTimeInSeconds()
    var adClicked: Boolean = false
    var adInited: Boolean = false
    var cacheFcmToken: String? = null
        private set

    private var isNightMode: Boolean = false
    /**
     * Number of activities started but not yet stopped; 0 means the app is in the background.
     */
    var count: Int = 0

    /**
     * Synchronized so two threads do not both rebuild the cache; it returns the cached Display or
     * asks WindowManager and caches the result.
     */
    @Synchronized
    override fun getDisplay(): Display? {
        var display: Display? = null
        if (mDisplayWR != null) {
            display = mDisplayWR!!.get()
        }
        if (display == null) {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            display = wm.getDefaultDisplay()
            mDisplayWR = WeakReference(display)
        }
        return display
    }

    /**
     * Each getter fills a new DisplayMetrics from getDisplay; the !! throws if no display is
     * returned.
     */
    val displayMetrics: DisplayMetrics
        get() {
            val display = getDisplay()
            val metrics = DisplayMetrics()
            display!!.getMetrics(metrics)
            return metrics
        }
    val screenWidth: Int
        get() {
            val display = getDisplay()
            val metrics = DisplayMetrics()
            display!!.getMetrics(metrics)
            return metrics.widthPixels
        }
    val screenHeight: Int
        get() {
            val display = getDisplay()
            val metrics = DisplayMetrics()
            display!!.getMetrics(metrics)
            return metrics.heightPixels
        }

    /**
     * Both names are built together by initBaseRoot, so an empty value here triggers a rebuild of
     * both.
     */
    val rootDirName: String?
        get() {
            if (TextUtils.isEmpty(mRootDirName)) {
                initBaseRoot()
            }
            return mRootDirName
        }

    val hideRootDirName: String?
        get() {
            if (TextUtils.isEmpty(mHideRootDirName)) {
                initBaseRoot()
            }
            return mHideRootDirName
        }

    /**
     * The order matters: INSTANCE is set before anything that calls INSTANCE(), OkHttp is set up
     * before network users, and the api config is loaded before RetrofitFactory and
     * WellevelRepo.Init.
     */
    override fun onCreate() {
        super.onCreate()

        INSTANCE = this

        OkHttpClientManager.init(this)

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                // back from background after the configured interval: show a launch ad
                var needShowAd = false
                // A launch ad is considered only when the first activity starts after a real trip
                // to the background, with count 0 and a stamp above 0. For example, with
                // appHotLauncheTime 300, a stop at 1000 and a start at 1400 give 400 ≥ 300, so the
                // ad shows. A cold start has stamp 0 and shows no ad.
                if (count == 0 && bkGroundTimeStamp > 0L) {
                    val v = appServerInfo.appHotLauncheTime
                    val t = TimeUtil.getTimeInSeconds()
                    if (t - bkGroundTimeStamp >= v) {
                        needShowAd = true
                    }
                }
                // Reset on every start, so later starts while in the foreground never pass the
                // stamp check.
                bkGroundTimeStamp = -1
                count++

                if (needShowAd) {
                    // A return right after an ad click shows no ad, and the flag is cleared so the
                    // next return is judged normally.
                    if (gobackWithAd) {
                        gobackWithAd = false
                    } else {
                        // HotAdActivity is used when MainActivity is already running; otherwise
                        // the full WelcomeActivity launch flow runs.
                        if (isMainActivityLaunched()) {
                            startActivity(HotAdActivity.Instance(this@App))
                            activity.overridePendingTransition(
                                R.anim.act_fade_in,
                                R.anim.act_fade_out
                            )
                        } else {
                            startActivity(WelcomeActivity.Instance(this@App))
                            activity.overridePendingTransition(
                                R.anim.act_fade_in,
                                R.anim.act_fade_out
                            )
                        }
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                // When the last activity stops, the app counts as in the background. adClicked
                // becomes gobackWithAd, the time is recorded for the return check, and the splash
                // ad is preloaded.
                count--

                if (count <= 0) {
                    if (adClicked) {
                        gobackWithAd = true
                    }
                    adClicked = false
                    bkGroundTimeStamp = TimeUtil.getTimeInSeconds()

                    if (splashAdManager != null) {
                        splashAdManager!!.loadAd()
                    }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })

        //language
        val verCode = AppSettings.getInstance().saveVerCode
        // saveVerCode ≤ 0 means nothing is saved yet, so both language modes come from the system
        // locale.
        if (verCode <= 0) {
            val transLan = LocaleUtil.isTransationChineseLan()
            AppSettings.getInstance().saveTransLanMode(transLan)
            AppSettings.getInstance().setReadLanMode(transLan)
        } else if (verCode == 19) {
            val language = getPrefString("language", "")
            if (TextUtils.isEmpty(language)) {
                val transLan = LocaleUtil.isTransationChineseLan()
                AppSettings.getInstance().saveTransLanMode(transLan)
            } else {
                AppSettings.getInstance().saveTransLanMode("tw" == language)
            }
        } else {
            // For any other saved version, the pref is written from the current mode and the read
            // mode is aligned with it.
            putPrefString("language", if (!AppSettings.getInstance().isTransLanMode) "zh" else "tw")

            AppSettings.getInstance()
                .setReadLanMode(AppSettings.getInstance().isTransLanMode)
        }

        // Applied after the mode has been chosen above.
        LanguageUtils.setConfiguration(this)

        // Loaded before any activity starts, because the lifecycle callback reads
        // appHotLauncheTime from it.
        appServerInfo = AppSettings.getInstance().loadCacheAppInfo()
        initBaseRoot()

        showNotice = getPrefBoolean("showDownloadNotifaction", true)
        colorPrimaryDark = resources.getColor(R.color.colorPrimaryDark)

        // Both databases are created here, before doFirstInstall and the time-logging methods use
        // dbHelper.
        db = AppDatabase.createDatabase(this)
        dbHelper = XWorksDBHelper.getInstance(this)

        // NotificationChannel exists only from API 26 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelId()
        }

        appPackName = getPackageName()

        // Loaded before WellevelRepo.Init so the repo list comes from the cache or from defaults.
        this.apiConfigMsg = loadCacheApiConfig()

        RetrofitFactory.init(this)

        this.apiConfigMsg?.let {
            WellevelRepo.Init(it.configList)
        }

        // Starts the asynchronous AWS initialization with the default pos "biko"; doInitBase later
        // waits for it.
        initAWSClient()

        ReadTheme.Init()

        //setup SmartRefreshLayout
        initSmartRefreshLayout()

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCrashlyticsCollectionEnabled(true)

        // Routes RxJava errors that cannot be delivered, including those from blockingSubscribe,
        // to printStackTrace instead of the default handler.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }

        // Fills the Display cache early so getDisplay can reuse it.
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        mDisplayWR = WeakReference(display)

        // Cover sizes come from dimension resources; setCoverWidth and setCoverHeight can override
        // them later.
        coverWidth = resources.getDimensionPixelOffset(R.dimen.rank_item_cover_width)
        coverHeight = resources.getDimensionPixelOffset(R.dimen.rank_item_cover_height)

        isNightMode = AppSettings.getInstance().isNightMode

        AdHelper.Instance().reset()
    }

    /**
     * Replaces the static label strings of SmartRefreshLayout with this app's string resources;
     * because the fields are static, the new labels apply to every ClassicsHeader and
     * ClassicsFooter created afterwards.
     */
    private fun initSmartRefreshLayout() {
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.srl_footer_pulling)
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.srl_footer_release)
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.srl_footer_refreshing)
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.srl_footer_loading)
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.srl_footer_finish)
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.srl_footer_failed)
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.srl_footer_nothing)

        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.srl_header_pulldown)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.srl_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.srl_header_loading)
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.srl_header_release)
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.srl_header_finish)
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.srl_header_failed)
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.srl_header_secondary)
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.srl_header_lasttime)
    }

    /**
     * Merges into the map, so an id already present has its chapter list replaced; a null argument
     * throws through the !!.
     */
    @Synchronized
    fun setBuiltBookInfos(bookInfos: Map<String, List<String>>?) {
        this.mBuiltBookInfos.putAll(bookInfos!!)
    }

    /**
     * Returns false when either argument is null or the book's dbIdSafty has no entry, and true
     * only when that book's list contains the chapter id.
     */
    @Synchronized
    fun hasBuiltInChapter(bookData: BookData?, chapter: Chapter?): Boolean {
        if (bookData != null && chapter != null) {
            val chapterIds = mBuiltBookInfos[bookData.dbIdSafty]
            return chapterIds != null && chapterIds.contains(chapter.id)
        }
        return false
    }

    /**
     * Registers three silent low-importance channels, with no lights, vibration or sound.
     * Notifications must use these ids. Registering an existing channel id again does not reset
     * the settings the user has changed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannelId() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannels = ArrayList<NotificationChannel>()
        var channel = NotificationChannel(
            "channel_download",
            getString(R.string.action_download),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.setSound(null, null)
        notificationChannels.add(channel)
        channel = NotificationChannel(
            "channel_read_aloud",
            getString(R.string.read_aloud),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.setSound(null, null)
        notificationChannels.add(channel)
        channel = NotificationChannel(
            "channel_web",
            getString(R.string.web_service),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.setSound(null, null)
        notificationChannels.add(channel)
        notificationManager.createNotificationChannels(notificationChannels)
    }

    fun getCoverWidth(): Int {
        return coverWidth
    }

    fun getCoverHeight(): Int {
        return coverHeight
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setCoverWidth(coverWidth: Int): App {
        this.coverWidth = coverWidth
        return this
    }

    fun setCoverHeight(coverHeight: Int): App {
        this.coverHeight = coverHeight
        return this
    }

    fun getWebFont(): Typeface? {
        return null
    }

    /**
     * Sets the volatile flag that updateConfigData checks before syncing user data, then sets up
     * PathUtil with the given context.
     */
    fun doInitAfterPermissonsGranted(context: Context) {
        hasPermisionGranted = true
        PathUtil.Init(context)
    }

    /**
     * Runs once per install or upgrade. It seeds primer books from bundled tag assets, resets
     * account state when no one is logged in, copies user tags and web cache assets, and saves
     * version 19. doInitBase reads that saved version back to skip this method.
     */
    @Throws(IOException::class)
    private fun doFirstInstall(isOverrideInstall: Boolean, verCode: Int) {
        // An upgrade over an existing install keeps the original first-run timestamp.
        if (!isOverrideInstall) {
            AppSettings.getInstance().setAppFirstTimeStamp()
        }

        ConfigData.initConfig()

        val defConfig = AppConfigData.defaults()
        val allPrimers = ArrayList<PrimerBook>()

        // Reads the asset "tags/t" + tagId for each default boy tag, then for each girl tag; for
        // example, tagId 12 reads tags/t12. A null result is skipped, and all books are stored in
        // one batch.
        for (bookTag in defConfig.boyTags) {
            val primerDatas =
                CacheHelper.readAssetGsonCache(
                    INSTANCE(),
                    "tags/t" + bookTag.tagId, PrimerBookMsg::class.java
                )
            if (primerDatas != null) {
                val result = primerDatas.data
                allPrimers.addAll(result)
            }
        }
        for (bookTag in defConfig.girlTags) {
            val primerDatas =
                CacheHelper.readAssetGsonCache(
                    INSTANCE(),
                    "tags/t" + bookTag.tagId, PrimerBookMsg::class.java
                )
            if (primerDatas != null) {
                val result = primerDatas.data
                allPrimers.addAll(result)
            }
        }
        // A database failure is only logged, so the rest of the setup still runs.
        try {
            dbHelper.primerBookDao().createOrUpdatePrimerBookDatas(allPrimers)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With no saved login UID, the account is logged out before the current user is read
        // below.
        if (TextUtils.isEmpty(AppSettings.getInstance().loginUID())) {
            AccountSyncService.doLoginOut()
        }

        val user = AccountSyncService.getCurrentUser()
        user.setUserTags(ListUtil.toList(AppSettings.getInstance().userBookTags))

        // This saved value is what the version checks in onCreate and doInitBase compare against.
        AppSettings.getInstance().setSaveVersionCode(19)

        CacheHelper.copyAssetsWebCacheResource()
    }

    /**
     * A concrete subclass gives Gson a class token for the generic list message.
     */
    class PrimerBookMsg : ListMsg<PrimerBook>()

    /**
     * Picks the split result's second element, else its third, else uses "WellevelReads" plus the
     * package name's hash code. The suffix WellevelReads is then added, and the digit 4 is
     * appended at the end. With element "abc" the name is "abcWellevelReads4" and the hidden name
     * is ".abcWellevelReads4"; a negative hash gives something like "WellevelReads-1234".
     */
    private fun initBaseRoot() {
        val packageName = getPackageName()
        val ss = packageName.split("\\.")
                .toTypedArray()
        if (ss.size >= 2) {
            mRootDirName = ss[1]
        }
        if (TextUtils.isEmpty(mRootDirName) && ss.size >= 3) {
            mRootDirName = ss[2]
        }
        if (TextUtils.isEmpty(mRootDirName)) {
            mRootDirName = "WellevelReads" + getPackageName()
                .hashCode()
        } else {
            mRootDirName = mRootDirName + "WellevelReads"
        }
        mRootDirName = mRootDirName + 4
        mHideRootDirName = ".$mRootDirName"
    }

    /**
     * Null or empty tokens are ignored. The token is cached under the App lock, then pushed to the
     * account service.
     */
    fun notifyFCMTokenChanged(token: String?) {
        if (!TextUtils.isEmpty(token)) {
            synchronized(this@App) { cacheFcmToken = token }
            AccountSyncService.doUpdateUserFcmToken(token)
        }
    }

    /**
     * Message of a failed chapter source change (TTS screen).
     */
    val serviceForgetDesc: String = "换源失败，请稍后重试"

    /**
     * Runs on an IO thread once the main screen is up: refreshes the remote configs, checks the
     * new-user reward and syncs the recommended books (MainActivityOnCreate1).
     */
    fun initDataAsyncAfterAppEntry() {
        // blockingSubscribe blocks the calling thread until the source completes. An error goes to
        // the RxJavaPlugins handler that onCreate sets, instead of being thrown here.
        io.reactivex.Observable.create(MainActivityOnCreate1).blockingSubscribe()
    }

    /**
     * Back on the main thread after initDataAsyncAfterAppEntry: the main screen resets the weekly
     * read time (279) and checks for an upgrade against the fresh app info (282).
     */
    fun initDataAsyncAfterAppEntryAsync() {
        EventBus.getDefault().post(XMessage.obtain(279))
        EventBus.getDefault().post(XMessage.obtain(282))
    }

    /**
     * Reports the number of downloaded (offline) books as the deepbook_num user property.
     */
    fun updateCachBookCount() {
        UProperty.setUser_DeepBookNum(dbHelper.loadAllDowloadBooks().size)
    }

    fun startLogAppTime() {
        tAppTime = TimeUtil.getTimeInSeconds()
    }

    fun startReadTime() {
        tReaTime = TimeUtil.getTimeInSeconds()
    }

    /**
     * Adds the seconds since the tReaTime baseline to the persisted read time, then moves the
     * baseline, so the next call counts only new time. For example, baseline 1000, now 1060 and
     * stored 500 give 560.
     */
    fun logReadTime() {
        val dbUser = AppDBUser.fromAppUserDao(AccountSyncService.getCurrentUser())

        dbUser.readTime = dbUser.readTime + (TimeUtil.getTimeInSeconds() - tReaTime)
        tReaTime = TimeUtil.getTimeInSeconds()

        INSTANCE.dbHelper.createOrUpdateDBUser(dbUser)

        UProperty.setUser_readtime(dbUser.readTime)
    }

    /**
     * Works like logReadTime for app time, and does nothing when there is no current user. Once
     * the total reaches configAppTime, it switches the cate and rank config ids to V2 and V4. Any
     * Throwable inside is swallowed.
     */
    fun logAppTime() {
        val user = AccountSyncService.getCurrentUser()
        if (user != null) {
            try {
                val dbUser = AppDBUser.fromAppUserDao(user)

                dbUser.appTime = dbUser.appTime + (TimeUtil.getTimeInSeconds() - tAppTime)
                tAppTime = TimeUtil.getTimeInSeconds()

                INSTANCE.dbHelper.createOrUpdateDBUser(dbUser)

                UProperty.setUser_apptime(dbUser.appTime)

                user.setActionTime(TimeUtil.getTimeInSeconds())
                if (dbUser.appTime >= appServerInfo.configAppTime) {
                    AppSettings.getInstance().setCateConfigId(XDataIDHelper.cateConfigIdV2())
                    AppSettings.getInstance().setRankConfigId(XDataIDHelper.rankConfigIdV4())
                }

                // Pushes the action time to the server at most once every 30 * 60 = 1800 seconds;
                // the local action time is set on every call.
                if (TimeUtil.getTimeInSeconds() - tLastUpdateActionTime > 30 * 60) {
                    AccountSyncService.updateUserActiontime(user)
                    tLastUpdateActionTime = TimeUtil.getTimeInSeconds()
                }
            } catch (th: Throwable) {
            }

        }
    }

    fun toast(strMsg: String?) {
        ToastUtil.showToast(strMsg)
    }

    /**
     * Uses the synchronized flag so MobileAds.initialize is requested only once per process.
     */
    fun initAds(activity: Activity?) {
        if (!isAdsInited) {
            isAdsInited = true
            MobileAds.initialize(activity)
        }
    }

    fun setSkuConfigChained(skuConfig: SkuConfig?): App {
        this.skuConfig = skuConfig
        return this
    }

    /**
     * Built once with double-checked locking under the App lock, with fixed build and device
     * fields. deviceId and uid are rewritten on every read because login can change them. Every
     * caller gets the same shared object, so these writes are visible to holders of earlier
     * references.
     */
    val baseAppParams: AppParams?
        get() {
            if (baseParams == null) {
                synchronized(this) {
                    if (baseParams == null) {
                        baseParams = AppParams()
                        if (baseParams != null) {
                            baseParams!!.setUriapi(1)
                            baseParams!!.setApicode(1)
                            baseParams!!.setAppcode(4)
                            baseParams!!.setFeedapi(1)
                            baseParams!!.setChannel("googleplay")
                            baseParams!!.setVerCode(19)
                            baseParams!!.setVerName("1.5.4")
                            baseParams!!.setMobile_brand(Build.BRAND.toString() + "," + Build.MODEL.toString())
                            baseParams!!.setMobile_code(Build.VERSION.SDK_INT.toString() + "")
                            baseParams!!.setMobile_ver(Build.VERSION.RELEASE.toString() + "")
                            val loc = LanguageUtils.getSystemLocale()
                            // Without a system locale, lan and scountry are set to empty strings.
                            if (loc != null) {
                                baseParams!!.setLan(loc.language.toString() + "")
                                baseParams!!.setScountry(loc.country.toString() + "")
                            } else {
                                baseParams!!.setLan("")
                                baseParams!!.setScountry("")
                            }
                        }
                    }
                }
            }
            baseParams?.deviceId = UTDIDHelper.DeviceID()
            baseParams?.uid = AccountSyncService.getCurrentUserID()
            return baseParams
        }

    private var coverWidth: Int = 0
    private var coverHeight: Int = 0

    @Volatile
    private var hasPermisionGranted: Boolean = false

    @Volatile
    var isNewUserFoli: Boolean = false

    override fun onLowMemory() {

        super.onLowMemory()
    }

    /**
     * Moves from unkown to initing, then to inited_ok or initfailed. initfailed allows a retry,
     * because initAWSClient returns early only when the client is ready or still initing.
     */
    enum class AWSClientState {
        unkown, initing, inited_ok, initfailed
    }

    /**
     * Runs just the ad-config step of updateConfigData through RxUtil.IO2Main. It emits true
     * whether the load succeeded or failed, and the subscriber only logs errors.
     */
    fun doLoadAppConfigAsync() {
        RxUtil.IO2Main(ObservableOnSubscribe<Boolean> { emitter ->
            try {
                //load ad config
                val rConfig = DDBUtil.loadAdConfig()
                if (rConfig != null) {
                    AppSettings.getInstance().rConfig = rConfig

                    synchronized(this@App) { AdHelper.Instance().updateRConfig(rConfig) }
                }

            } catch (nete: NetErrorTimeoutException) {
                nete.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            emitter.onNext(true)
        }).subscribe({ }, { it.printStackTrace() })
    }

    @Synchronized
    fun checkAWSClientState(): Boolean {
        if (awsClientInited === AWSClientState.inited_ok) {
            val client = AWSMobileClient.getInstance()
            if (client.configuration != null) {
                return true

            }
        }
        return false
    }

    @Throws(AWSInitException::class)
    fun doCheckAWSStateSync() {
        var count = 3
        while (!checkAWSClientState() && count-- > 0) {
            INSTANCE.initAWSClient()
            try {
                Thread.sleep(2)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        if (!checkAWSClientState()) {
            throw AWSInitException()
        }

    }

    @Volatile
    private var awsClientInited = AWSClientState.unkown

    @JvmOverloads
    fun initAWSClient(pos: String = "biko") {
        Log.e("AccountSyncService", "initAWSClient ... pos:" + pos)

        val params = HashMap<String, Any>()
        params["pos"] = pos
        params["state"] = awsClientInited.name
        UEvt.logEvent("evt_aws_client_init", params)

        // Check and set under the App lock, so only one caller starts initialize while the state
        // is initing.
        synchronized(this) {
            if (checkAWSClientState() || awsClientInited === AWSClientState.initing) {
                Log.e("AccountSyncService", "initAWSClient .init  ok or initing")
                return
            } else {
                awsClientInited = AWSClientState.initing
            }
        }
        AWSMobileClient.getInstance()
            .initialize(this, object : Callback<UserStateDetails> {
                override fun onResult(userStateDetails: UserStateDetails?) {
                    if (userStateDetails != null) {
                        val params = HashMap<String, Any>()
                        params["role"] = userStateDetails.userState.name
                        params["pos"] = pos
                        UEvt.logEvent("aws_client_init_ok", params)

                        // When checkWMTrans holds, JSDLPD is loaded and the result is ignored.
                        // Only a NetErrorResourceNotFoundException has an effect: it marks the
                        // user as new and posts XMessage 287.
                        if(AppSettings.getInstance().checkWMTrans()){
                            RxUtil.IO2Main(ObservableOnSubscribe<JSDLPD> { emitter ->
                                emitter.onNext(DDBUtil.loadJSDLPD())
                            })
                                .subscribe(object: EmptyObserver<JSDLPD>(){
                                    override fun onNext(t: JSDLPD) {
                                    }

                                    override fun onError(e: Throwable) {
                                        if(e is NetErrorResourceNotFoundException){
                                            isNewUserFoli = true

                                            EventBus.getDefault()
                                                .post(XMessage.obtain(287))
                                        }
                                    }

                                })
                        }
                    }

                    // The state becomes inited_ok even when userStateDetails is null.
                    synchronized(this) {
                        Log.e("AccountSyncService", "awsClientInited AWSClientState.inited_ok")
                        awsClientInited = AWSClientState.inited_ok
                    }
                }

                // Posts XMessage 2049, logs an error event and sets initfailed so a later
                // initAWSClient can try again.
                override fun onError(e: Exception) {
                    e.printStackTrace()

                    EventBus.getDefault()
                        .post(XMessage.obtain(2049))

                    val params = HashMap<String, Any>()
                    params["pos"] = pos
                    UEvt.logEvent("aws_client_init_error", params)

                    synchronized(this) {
                        awsClientInited = AWSClientState.initfailed
                    }
                    Log.e("AccountSyncService", "awsClientInited AWSClientState.initfailed")
                }
            })
    }

    fun updateApiConfig(apiConfig: ApiConfig) {
        WellevelRepo.changeWorkingRepo(apiConfig)
    }

    @Synchronized
    fun loadCacheApiConfig(): AppServerConfig? {
        apiConfigMsg?.let {
            if (it.configList.isNotEmpty()) {
                return it
            }
        }
        var apiServerConfig = AppSettings.getInstance().apiServerConfig
        if (apiServerConfig == null || apiServerConfig.configList == null || apiServerConfig.configList.isEmpty()) {
            apiServerConfig = AppServerConfig.defaults()
        }
        this.apiConfigMsg = apiServerConfig
        return apiServerConfig
    }

    /**
     * Uses, in order, the Gson cache under the current cate key, then a remote load whose result
     * is cached, then the bundled asset catev2.conf. During the remote load only the four listed
     * network and AWS exceptions are caught; any others reach the caller.
     */
    fun loadCacheCateConfV2(): CateConfigDao? {
        val cateKey = AppSettings.getInstance().cateConfigId()
        var cateConfig: CateConfigDao? =
            CacheHelper.loadGsonCache(INSTANCE(), cateKey, CateConfigDao::class.java)
        if (cateConfig == null) {
            try {
                cateConfig = DDBUtil.loadCateConfig(cateKey)
                if (cateConfig != null) {
                    CacheHelper.saveGsonCache(INSTANCE(), cateKey, cateConfig, 57600)
                }
            } catch (e: NetErrorResourceNotFoundException) {
                e.printStackTrace()
            } catch (e: NetErrorTimeoutException) {
                e.printStackTrace()
            } catch (e: AWSInitException) {
                e.printStackTrace()
            } catch (e: AWSClientException) {
                e.printStackTrace()
            }
        }
        if (cateConfig == null) {
            try {
                cateConfig = CacheHelper.readAssetGsonCache(PApp.getApp(), "catev2.conf", CateConfigDao::class.java)
                if (cateConfig != null) {
                    return cateConfig
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cateConfig = null
            }
        }
        return cateConfig
    }

    /**
     * Uses, in order, the Gson cache under the rank key, then the bundled rankv2.conf, then a
     * remote load only if the asset gives nothing. Remote exceptions outside the four caught types
     * reach the caller.
     */
    fun loadCacheRankConfV3(): RankConfigDao? {
        var rankConfig: RankConfigDao? = CacheHelper.loadGsonCache(
            INSTANCE(), AppSettings.getInstance().rankConfigId(),
            RankConfigDao::class.java
        )
        if (rankConfig == null) {
            try {
                rankConfig = CacheHelper.readAssetGsonCache(PApp.getApp(), "rankv2.conf", RankConfigDao::class.java)
                if (rankConfig != null) {
                    return rankConfig
                }
            } catch (e: Exception) {
                e.printStackTrace()
                rankConfig = null
            }
        }
        if (rankConfig == null) {
            try {
                val rankKey = AppSettings.getInstance().rankConfigId()
                rankConfig = DDBUtil.loadRankConfig(rankKey)
                if (rankConfig != null) {
                    CacheHelper.saveGsonCache(INSTANCE(), rankKey, rankConfig)
                }
            } catch (e: NetErrorResourceNotFoundException) {
                e.printStackTrace()
            } catch (e: NetErrorTimeoutException) {
                e.printStackTrace()
            } catch (e: AWSInitException) {
                e.printStackTrace()
            } catch (e: AWSClientException) {
                e.printStackTrace()
            }
        }
        return rankConfig
    }

    /**
     * Receives the percentages that doInitBase reports: 15, 20, 45, possibly 65, and a final value
     * from 80 to 97.
     */
    interface LoadingWithProgress {
        fun onProgress(press: Int)
    }


    override fun isMainActivityLaunched(): Boolean {
        return isActivtyLaunched(MainActivity::class.java)
    }

    fun isNightMode(): Boolean {
        return isNightMode
    }

    /**
     * Updates both the in-memory flag and the persisted setting; onCreate reads the flag back from
     * that setting.
     */
    fun setNightMode(nightMode: Boolean) {
        this.isNightMode = nightMode
        AppSettings.getInstance().setNightMode(nightMode)
    }

    /**
     * Kills the process at once, with no cleanup or lifecycle callbacks.
     */
    fun exitAppWithException() {
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    @Throws(IOException::class)
    @JvmOverloads
    fun doInitBase(progress: LoadingWithProgress? = null) {
        try {
            doCheckAWSStateSync()
        } catch (e: AWSInitException) {
            e.printStackTrace()
        }

        progress?.onProgress(15)
        AccountSyncService.InitWithCache()
        progress?.onProgress(20)
        val oldVcode = AppSettings.getInstance().saveVerCode

        val cacheConfig = CacheHelper.loadGsonCache(
            this, "search_config_v1",
            SearchConfigDao::class.java
        )

        searchConfig =
            if (cacheConfig != null) cacheConfig else SearchConfigDao.defaults()

        BookContentFetcherCollection.Init()
        progress?.onProgress(45)

        // Any saved version other than 19, including 0 on a fresh install, runs doFirstInstall.
        // The first argument is true only when something was saved before; for example, 18 keeps
        // the first-run timestamp and 0 sets it.
        if (oldVcode != 19 || oldVcode <= 0) {
            doFirstInstall(oldVcode > 0, oldVcode)
            progress?.onProgress(65)
        }

        // The base URL is set from AppMetaDao defaults first, then overwritten below by
        // appServerInfo.baseUrl, so the app info value is the one that stays.
        val appConfig = AppMetaDao.defaults()
        if (appConfig != null) {
            UriHelper.updateBaseUrl(appConfig.baseUrl)
        }

        var cacheAppInfo = AppSettings.getInstance().loadCacheAppInfo()
        // With no cached app info, defaults are used and also saved, so the next start finds a
        // cache.
        if (cacheAppInfo == null) {
            cacheAppInfo = AppInfoDao.defaults()
            AppSettings.getInstance().cacheAppInfo(cacheAppInfo)
        }
        appServerInfo = cacheAppInfo
        UriHelper.updateBaseUrl(appServerInfo.baseUrl)

        // nextInt(18) gives 0 to 17, so the final progress is a random value from 80 to 97.
        progress?.onProgress(Random(System.currentTimeMillis()).nextInt(18) + 80)
    }

}
