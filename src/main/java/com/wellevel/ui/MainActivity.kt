/*
 * Hosts the app's main screen: four tab fragments in a pager that cannot be swiped, routing of
 * deep links and push payloads to UriHelper, and the main interstitial and reward ads. onCreate
 * reads the "pos"/"subPos" extras and builds the pager, then asks for storage permissions. Once
 * they are granted, doInit starts the ads and background init, then shows either the new-user gift
 * dialog or the intent's target, falling back to a recommendation. A sticky EventBus subscriber
 * turns integer Message codes into actions such as upgrade prompts, push dialogs, reward offers
 * and ad teardown or rebuild. Shared flags (isFrontUI, isFirstShow, dataProcessed,
 * lastRewardDialogTime) and isShowingDialog decide when a prompt may appear.
 */
package com.wellevel.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentPagerAdapter
import butterknife.ButterKnife
import butterknife.OnClick
import com.app.core.BaseActivity
import com.app.core.LazyFragment
import com.app.core.MainViewModel
import com.app.core.PApp
import com.app.core.TipDialogUtil
import com.app.core.content.ShelfDataHelper
import com.app.core.dialog.ConfirmDialog
import com.app.core.js.UriHelper
import com.app.core.net.NetWorkUtil
import com.app.core.qmui.QMUIStatusBarHelper
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.vo.SkuItem
import com.aws.lamda.v1.LamdaHelper
import com.aws.lamda.v1.LamdaReqMessage
import com.aws.lamda.v1.LamdaWithUserDataAndPayloadRespMessage
import com.biko.reader.R
import com.wellevel.ad.AdHelper
import com.wellevel.databrain.fire.UEvt
import com.wellevel.firebase.AccountSyncService
import com.wellevel.firebase.PushData
import com.wellevel.firebase.PushNoti
import com.wellevel.service.AppRepo
import com.wellevel.service.help.ReadAloud
import com.wellevel.store.Tab1FinderFragment
import com.wellevel.store.Tab1MineFragment
import com.wellevel.store.Tab1ShelfFragment
import com.wellevel.store.Tab1StoreFragment
import com.wellevel.ui.open.cache.CacheActivity
import com.wellevel.util.AppSettings
import com.wellevel.util.CommonExceptionHandler
import com.wellevel.util.ToastUtil
import com.wellevel.util.locale.LocaleUtil
import com.wellevel.widget.NoScollableViewPager
import com.wellevel.widget.XMViewUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mario.MarioResourceHelper
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.help.CacheBook
import io.allarix.biko.utils.LanguageUtils
import io.allarix.biko.utils.getPrefString
import io.allarix.biko.utils.getViewModel
import io.allarix.biko.utils.putPrefString
import io.legado.app.ui.book.changecover.ChangeCoverDialog
import io.legado.app.utils.gone
import io.legado.app.utils.invisible
import io.legado.app.utils.visible
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mx.ad.v2.FeedSplashAdManager
import org.mx.ad.v2.InterAdCallBack
import org.mx.ad.v2.RewardAdCallback
import org.mx.ad.v2.XFInterAdV2
import org.mx.ad.v2.XRewardAdV2
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * The coroutine scope is delegated to MainScope and cancelled in onDestroy. The callback
 * interfaces let the reward ad, the interstitial ad, EasyPermissions and ChangeCoverDialog call
 * back into this activity.
 */
class MainActivity : BaseActivity(), CoroutineScope by MainScope(),
    EasyPermissions.PermissionCallbacks, RewardAdCallback,
    ChangeCoverDialog.CallBack, InterAdCallBack {

    /**
     * Created in onCreate; onDestroy cleans it and sets it back to null.
     */
    var appRepo: AppRepo? = null
    /**
     * Each access goes through getViewModel; updateConfig reads it on every onResume.
     */
    val viewModel: MainViewModel get() = getViewModel(MainViewModel::class.java)
    
    /**
     * Pager order is fixed by initData: 0 shelf, 1 store, 2 finder, 3 mine. checkJingPin casts
     * index 1 to Tab1StoreFragment, so that slot must stay the store fragment.
     */
    private val fragments: MutableList<LazyFragment> = ArrayList()
    /**
     * Makes parseIntent handle an intent's push bundle only once. onCreate and onNewIntent reset
     * it so each delivered intent gets one pass.
     */
    private var dataProcessed = false
    /**
     * Created lazily by initAd when the config allows it. destroyAd releases it and sets it back
     * to null so a later initAd builds a new one.
     */
    private var mainRewardAD: XRewardAdV2? = null
    private var mainInterAD: XFInterAdV2? = null
    /**
     * Tab selector taken from the "pos" extra. onCreate overwrites this initial 1 with the extra,
     * which defaults to 0, before showPos reads it.
     */
    var pos = 1
    /**
     * Store sub-page requested by the "subPos" extra; -1 means none. checkJingPin consumes it once
     * and resets it to -1.
     */
    var subPos = -1
    /**
     * Keeps the very first onResume from posting a reward offer or showing an interstitial;
     * onResume clears it after that check.
     */
    var isFirstShow = true

    var dateBroadcastReceiver: DateBroadcastReceiver? = null
    private var hasCheckSdCard = false

    /**
     * Time in milliseconds when the last reward tip dialog was shown. The 1794 handler needs more
     * than five minutes to pass since then.
     */
    private var lastRewardDialogTime: Long = 0
    /**
     * The whole map is replaced by each "upDownload" LiveEventBus post. It stays null until the
     * first post, and until then isDownloadingBook reports false for every id.
     */
    var downloadMap: ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>? = null


    companion object {

        /**
         * Puts only "pos" into the intent. onCreate or onNewIntent read it and pass it to showPos,
         * so 0 selects shelf, 1 store and 2 mine.
         */
        fun InstanceWithPos(context: Context?, pos: Int): Intent {
            val i = Intent(context, MainActivity::class.java)
            i.putExtra("pos", pos)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return i
        }

        /**
         * Opens the activity on pos 0, the shelf tab.
         */
        fun InstanceForShelf(context: Context?): Intent {
            return InstanceWithPos(context, 0)
        }

        /**
         * Opens the activity on pos 1, the store tab.
         */
        fun InstanceForStore(context: Context?): Intent {
            return InstanceWithPos(context, 1)
        }

        /**
         * Opens pos 1 with subPos 1, so checkJingPin switches to the store tab and then calls
         * showPos(1) on the store fragment.
         */
        fun InstanceForCate(context: Context?): Intent {
            return InstanceWithPos2(context, 1, 1)
        }

        /**
         * Passes pos 2, which showPos turns into checkMine, the same tab that InstanceForMine
         * opens.
         */
        fun InstanceForRank(context: Context?): Intent {
            return InstanceWithPos(context, 2)
        }

        /**
         * Passes pos 2; showPos maps that to the mine fragment at pager index 3.
         */
        fun InstanceForMine(context: Context?): Intent {
            return InstanceWithPos(context, 2)
        }

        /**
         * Like InstanceWithPos, but also carries "subPos" for the store fragment. Only pos 1 uses
         * it, through checkJingPin.
         */
        fun InstanceWithPos2(context: Context?, pos: Int, subPos: Int): Intent {
            val i = Intent(context, MainActivity::class.java)
            i.putExtra("pos", pos)
            i.putExtra("subPos", subPos)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return i
        }

        /**
         * Carries no extras, so onCreate and onNewIntent fall back to pos 0 (shelf) and subPos -1.
         */
        fun Instance(context: Context?): Intent {
            val i = Intent(context, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return i
        }

        /**
         * The bundle is nested under "push_data", and parseIntent then reads a string with the
         * same key from inside that bundle. Without a bundle the intent falls back to the store
         * tab.
         */
        fun InstanceWithPushData(context: Context?, bundle: Bundle?): Intent {
            val i = Intent(context, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (null != bundle) {
                i.putExtra("push_data", bundle)
            } else {
                i.putExtra("pos", 1)
            }
            return i
        }

        /**
         * Evaluated when the companion is first used, so App.INSTANCE() must already be available.
         * Entries 0 and 3 are black with 0x44 alpha; within this class only entry 0 is read, by
         * the shelf, finder and mine tab handlers.
         */
        @ColorInt
        val statusBarColor = intArrayOf(
            0x44000000,
            App.INSTANCE().resources.getColor(R.color.colorPrimaryDark),
            App.INSTANCE().resources.getColor(R.color.colorPrimaryDark), 0x44000000
        )
        private const val RC_ALL_KEY_PERMS = 123
        /**
         * requireAllKeyPermissions and onPermissionsDenied both check these two storage
         * permissions together.
         */
        val keyPerms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        )
    }


    /**
     * Shows the update dialog only while the app flag allows it and the server reports a verCode
     * above 19, then clears the flag. Later calls therefore return false until the flag is set
     * again. onResume uses a true result to skip its ad prompt.
     */
    private fun checkUpgrade(): Boolean {
        val serverInfo = App.INSTANCE().appServerInfo
        if (App.INSTANCE().isShowAppDialog && serverInfo != null && serverInfo.verCode > 19) {
            TipDialogUtil.showUpdateDialog(this, serverInfo)
            App.INSTANCE().isShowAppDialog = false
            return true
        }
        return false
    }


    /**
     * Each ad is released inside its own try, so an exception from one does not stop the other
     * from being released. The finally blocks null both fields in every case. The reward ad's
     * callback is removed first, so it stops calling onReward* on this activity.
     */
    private fun destroyAd() {
        try {
            if (mainInterAD != null && mainInterAD != null) {
                mainInterAD!!.onDestroy()
            }
        } catch (e: Exception) {
            //ignore this exception
        } finally {
            mainInterAD = null
        }
        try {
            if (mainRewardAD != null && mainRewardAD != null) {
                mainRewardAD!!.removeCallBack(this)
                mainRewardAD!!.onDestroy()
            }
        } catch (e: Exception) {
            //ignore this exception
        } finally {
            mainRewardAD = null
        }
    }

    /**
     * Does nothing for a null payload or a destroyed activity, and nothing when p.data is empty.
     * Ad-type payloads are opened from the subscriber of an RxUtil.IO2Main stream that emits p
     * once, and their errors are dropped by the empty consumer. Other payloads are opened
     * directly.
     */
    fun doProcessPushData(p: PushData?) {
        if (null != p && !AndroidP.isActivityDestroyed(this)) {
            if (p.isADType) {
                RxUtil.IO2Main(ObservableOnSubscribe<PushData> { e ->
                    e.onNext(p)
                    e.onComplete()
                })
                    .subscribe({ _ ->
                        if (!TextUtils.isEmpty(p.data)) {
                            UriHelper.openUri(this, Uri.parse(p.data), "push_data")
                        }
                    }, { })

            } else {
                if (!TextUtils.isEmpty(p.data)) {
                    UriHelper.openUri(this, Uri.parse(p.data), "push_data")
                }
            }
        }
    }

    /**
     * Each ad is created only when AdHelper allows it and the field is still null, so repeated
     * calls reuse the same instance. A load is requested on every call for any ad that exists,
     * including one kept from before. Called from onCreate and from message 2311.
     */
    private fun initAd() {
        if (AdHelper.Instance().isShowMainInterAdWithConfig() && mainInterAD == null) {
            mainInterAD = XFInterAdV2(
                this,
                App.INSTANCE().resources.getString(R.string.inter_main_v2)
            )
            mainInterAD!!.addInterAdCallBack(this)
        }
        if (mainInterAD != null) {
            mainInterAD!!.loadAdData()
        }
        if (AdHelper.Instance().isShowMainReward() && mainRewardAD == null) {
            mainRewardAD = XRewardAdV2.create(
                this,
                App.INSTANCE().resources.getString(R.string.reward_main_v2)
            )
            mainRewardAD!!.addCallBack(this)
        }
        if (mainRewardAD != null) {
            mainRewardAD!!.loadAd()
        }
    }

    /**
     * The fragments are added before the adapter is set, because getCount and getItem read the
     * list directly. requireAllKeyPermissions may call doInit right away when the permissions are
     * already granted. showPos runs last so setCurrentItem has an adapter to act on.
     */
    private fun initData() {
        fragments.add(Tab1ShelfFragment())
        fragments.add(Tab1StoreFragment())
        fragments.add(Tab1FinderFragment())
        fragments.add(Tab1MineFragment())
        findViewById<NoScollableViewPager>(com.wellevel.reader.R.id.viewPager).offscreenPageLimit = 1
        findViewById<NoScollableViewPager>(com.wellevel.reader.R.id.viewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(index: Int): LazyFragment {
                return fragments[index]
            }
        }
        //需要显式申请权限
        requireAllKeyPermissions()
        showPos(pos)
    }

    /**
     * True between onResume and onPause. The upgrade check, the 1794 reward offer and
     * onRewardReady only act while it is set.
     */
    private var isFrontUI = false

    /**
     * A pending App.deeplink is cleared before it is opened, so it is handled once, and
     * dataProcessed does not apply to it. Otherwise the push bundle is read only on the first call
     * per intent. Returns true only when UriHelper opened something; doInit shows the
     * recommendation only on false. An empty URL or a parse exception returns false.
     */
    private fun parseIntent(): Boolean {

        val deeplink = App.INSTANCE().deeplink

        if (deeplink != null) {
            App.INSTANCE().deeplink = null
            return UriHelper.openUri(this, deeplink, "dl")
        }


        if (dataProcessed) {
            return false
        }
        dataProcessed = true

        val pd = intent.getBundleExtra("push_data")
        if (null != pd) {
            val url = pd.getString("push_data");
            if (TextUtils.isEmpty(url)) {
                return false
            }
            try {
                val uri = Uri.parse(url)
                if (uri != null) {
                    return UriHelper.openUri(this, uri, "push_noti")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Shows a dialog with a single button and an empty callback, under the tag "disk_tip_dialog",
     * with the right button highlighted.
     */
    private fun showDiskNotEnoughTipDialog() {
        ConfirmDialog.newInstance(
            "disk_tip_dialog",
            this,
            { },
            1,
            null,
            null,
            resources.getString(R.string.ss_hint_i_known),
            resources.getString(R.string.ss_hint_cache_not_enought),
            ConfirmDialog.HightLightingButtonType.RIGHT
        ).show(supportFragmentManager, System.currentTimeMillis())
    }

    /**
     * Returns at once when there is no signed-in user. Confirming runs the exchange for c.id
     * inside an RxUtil.IO2Main stream, and its Disposable goes to showLoading together with the
     * progress text. The success consumer handles a returned response and the error consumer
     * handles a thrown exception.
     */
    private fun showExchangeVIPConfigDialog(c: SkuItem) {
        //显示确认框..
        val userDao = AccountSyncService.getCurrentUser()
        userDao ?: return
        val b = Dialog(this, R.style.dialog_noboder)
        val v = LayoutInflater.from(App.INSTANCE().applicationContext)
            .inflate(R.layout.ss_exchange_vip_confirm_dialog, null)
        b.setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        v.findViewById<View>(R.id.txt_vip).setOnClickListener {
            b.dismiss()
            val disposable = RxUtil.IO2Main(object : ObservableOnSubscribe<LamdaWithUserDataAndPayloadRespMessage?> {
                @Throws(Exception::class)
                override fun subscribe(e: ObservableEmitter<LamdaWithUserDataAndPayloadRespMessage?>) {
                    // Any exception thrown by the exchange call is caught here and passed on to
                    // the error consumer. Only a returned response reaches the success consumer.
                    var r: LamdaWithUserDataAndPayloadRespMessage? = null
                    try {
                        val l = LamdaHelper.createLamda(applicationContext)
                        val m = LamdaReqMessage.buildExchangeVIPOrder(c.id)
                        r = l.payExchange(m)
                        // An exchange event with the sku and a server value of "ok" or "failed" is
                        // logged either way. The user data is replaced only on success, and the
                        // response, even a failed one, is still emitted to the success consumer.
                        if (r != null && r.isSuccess) {
                            val p: MutableMap<String, Any> = HashMap()
                            p["sku"] = c.id
                            p["server"] = "ok"
                            AccountSyncService.setUserData(r.userdata)
                            UEvt.logEvent("evt_user_exchange_sku", p)
                        } else {
                            val p: MutableMap<String, Any> = HashMap()
                            p["sku"] = c.id
                            p["server"] = "failed"
                            UEvt.logEvent("evt_user_exchange_sku", p)
                        }
                        e.onNext(r)

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        e.tryOnError(ex)
                    }
                    // onComplete is called even after tryOnError. RxJava ignores it once the
                    // stream has ended with an error, so the consumers see only one outcome.
                    e.onComplete()
                }
            }).subscribe(object : Consumer<LamdaWithUserDataAndPayloadRespMessage?> {
                @Throws(Exception::class)
                override fun accept(message: LamdaWithUserDataAndPayloadRespMessage?) {
                    dismissLoading()
                    if (null != message) {
                        if (message.isSuccess) {
                            val sb = App.INSTANCE().resources.getString(R.string.xw_hint_exchange_vip_success_tip)
                            val tip = String.format(sb, message.price)
                            ToastUtil.showToast(this@MainActivity, AndroidP.fromHtml(tip))
                        } else {
                            if (message.isDiamondNotEnough) {
                                ToastUtil.showToast("钻石数量不足！")
                            } else if (message.skuNotExist()) {
                                ToastUtil.showToast("商品信息不正确！")
                            } else {
                                ToastUtil.showToast("兑换失败，稍后重试")
                            }
                        }
                    } else {
                        ToastUtil.showToast("兑换失败，稍后重试")
                    }
                }
            }, object : Consumer<Throwable> {
                @Throws(Exception::class)
                override fun accept(e: Throwable) {
                    // The loading dismissal is posted to the UI thread. When
                    // CommonExceptionHandler.handle returns true, the generic failure toast is
                    // skipped.
                    runOnUiThread { dismissLoading() }
                    if (CommonExceptionHandler.handle(e)) {
                        return
                    }
                    ToastUtil.showToast("兑换失败，稍后重试")
                }
            })
            showLoading("正在兑换中...", disposable)
        }
        v.findViewById<View>(R.id.txt_cancel).setOnClickListener { b.dismiss() }
        val txt_tip = v.findViewById<TextView>(R.id.txt_tip)
        val ts = App.INSTANCE().resources.getString(R.string.mx_exchange_vip_config)
        // The user's diamonds go in first and the sku price second, so the format string in the
        // resource must take them in that order.
        val tip = String.format(ts, userDao.userDiamonds, c.price);
        txt_tip.text = AndroidP.fromHtml(tip)
        b.window!!.apply {
            val attributes = attributes
            setWindowAnimations(R.style.dialog_noboder)
            setGravity(Gravity.CENTER)
            // Sets the dialog width to the screen width minus 100 pixels.
            attributes.width = App.INSTANCE().screenWidth - 100
            this.attributes = attributes
        }
        b.show()
    }

    /**
     * Returns at once for a null notification. The OK button opens c.uriData and catches any parse
     * error. A default label is used when okTitle is empty. Unlike showAlertDialog, this dialog is
     * not passed to setShowDialog.
     */
    private fun showPushDialog(c: PushNoti?) {
        c ?: return
        val b = Dialog(this, R.style.dialog_noboder)
        val v = LayoutInflater.from(this.applicationContext)
            .inflate(R.layout.preader_push_tip_dialog, null)
        b.setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        v.findViewById<View>(R.id.txt_cancel).setOnClickListener { b.dismiss() }
        val ok = v.findViewById<TextView>(R.id.txt_ok)
        ok.setOnClickListener {
            b.dismiss()
            try {
                if (!TextUtils.isEmpty(c.uriData)) {
                    val u = Uri.parse(c.uriData)
                    UriHelper.openUri(this, u, "push_noti_1")
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }
        XMViewUtil.setText(ok, if (!TextUtils.isEmpty(c.okTitle)) c.okTitle else "去看看");
        val txt_tip = v.findViewById<TextView>(R.id.txt_tip)
        txt_tip.text = AndroidP.fromHtml(c.body)
        b.window!!.apply {
            val attributes = attributes
            setWindowAnimations(R.style.dialog_noboder)
            setGravity(Gravity.CENTER)
            // Sets the width to 90% of the screen; for example, a 1080-pixel screen gives 972.
            attributes.width = (App.INSTANCE().screenWidth * 0.9f).toInt()
            this.attributes = attributes
        }
        if (!AndroidP.isActivityDestroyed(this))
            b.show()
    }

    /**
     * Starts the recommendation activity when the first-recommend flag is set and reports true;
     * doInit clears that flag right after calling this.
     */
    private fun showRecomendDialog(): Boolean {
        val ap = AppSettings.getInstance()
        if (ap.isShowFirstRecommendBookDialog) {
            startActivity(AppRecommendPrimerBookActivity.InstanceForUserFirstRecommend(this))
            return true
        }
        return false
    }

    /**
     * Returns true only when reward ads are enabled and the loaded ad reports that it was shown.
     * In every other case, including a null ad, it shows the expired-video toast and returns
     * false.
     */
    private fun showReward(): Boolean {
        if (AdHelper.Instance().isShowMainReward()) {
            if (mainRewardAD?.showReward() == true) {
                return true
            }
        }
        ToastUtil.showToast("抱歉，视频已过期")
        return false
    }

    /**
     * The guards run in order: a dialog already showing, missing server info, newUserFoli not
     * equal to the fixed value, and checkWMTrans returning false. Any one of them stops the
     * dialog. After them, an alert with a close button is built and its OK button runs the gift
     * request.
     */
    private fun showUserTransDialog() {
        val serverInfo = App.INSTANCE().appServerInfo

        if (isShowingDialog()) {
            return
        }
        if (serverInfo == null) {
            return
        }
        if (serverInfo.newUserFoli != "newuser_foli001") {
            return
        }
        if (!AppSettings.getInstance().checkWMTrans()) {
            return
        }
        showAlertDialog(
            "【免费送45天会员】\n老朋友搬家专享福利！", "领取新人礼包", "老朋友专享入口",
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The source grants the gift and emits true, or completes when it was already
                    // claimed.
                    RxUtil.IO2Main(MainActivityShowUserTransDialog1)
                        .subscribe(object : EmptyObserver<Boolean>() {
                            // The loading indicator is tied to the subscription's Disposable as
                            // soon as the stream is subscribed.
                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d)
                                showLoading("正在领取新人福利..", d)
                            }

                            // closeWMTrans runs only on an emitted grant. The completion and error
                            // paths leave that setting alone, so the dialog can appear again.
                            override fun onNext(aBoolean: Boolean) {
                                dismissLoading()
                                AppSettings.getInstance().closeWMTrans()
                                ToastUtil.showToast("福利已送达您的帐户啦！\n快去体验吧。")
                            }

                            override fun onComplete() {
                                dismissLoading()
                                ToastUtil.showToast("您之前已经领过礼包啦！")
                            }

                            override fun onError(e: Throwable) {
                                dismissLoading()
                                ToastUtil.showToast("领取礼包的朋友太多了，请过会儿回来再试！")
                            }
                        })
                }
            },
            MainActivityShowUserTransDialog2, true, MainActivityShowUserTransDialog3
        )
    }

    /**
     * Looks up the book id in the latest map from "upDownload"; a null map gives false.
     */
    fun isDownloadingBook(srcId: String): Boolean {
        return downloadMap?.containsKey(srcId) ?: false
    }

    /**
     * Both observers are bound to this activity as lifecycle owner. "upDownload" replaces
     * downloadMap through an unchecked cast. "tab_mine_red_dot" saves the flag, shows or hides the
     * mine dot with gone, then forwards the value as Message 289 on EventBus for other
     * subscribers.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeLiveBus() {
        LiveEventBus
            .get("upDownload", ConcurrentHashMap::class.java)
            .observe(this) {
                downloadMap = it as ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>
            }
        LiveEventBus
            .get("tab_mine_red_dot", Boolean::class.javaObjectType)
            .observe(this, {
                if (it) {
                    AppSettings.getInstance().setMineRedDot(true)
                    findViewById<View>(com.wellevel.reader.R.id.mine_red_dot).visible()
                } else {
                    AppSettings.getInstance().setMineRedDot(false)
                    findViewById<View>(com.wellevel.reader.R.id.mine_red_dot).gone()
                }
                //通知其他页面
                val msg = Message.obtain(null, 289, it)
                EventBus.getDefault().post(msg)
            })
    }

    /**
     * setContentView runs before ButterKnife.bind and initData, because both look up views.
     * Registering on EventBus delivers any sticky Message at once, and that happens before pos is
     * read and before the pager adapter exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The splash ad manager is kept on the App singleton; onDestroy destroys it and sets it
        // back to null.
        App.INSTANCE.splashAdManager = FeedSplashAdManager.create(this)
        appRepo = AppRepo()
        setContentView(R.layout.act_main)
        ButterKnife.bind(this)
        EventBus.getDefault().register(this)
        AppSettings.getInstance().closeDebugMode()

        NetWorkUtil.registerNetStateChangeReceiver(PApp.getApp())

        App.INSTANCE().colorPrimaryDark = MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark)
        // dataProcessed is reset for this activity instance; onNewIntent resets it for each later
        // intent.
        dataProcessed = false

        pos = intent.getIntExtra("pos", 0)
        subPos = intent.getIntExtra("subPos", -1)

        App.INSTANCE().startLogAppTime()

        initData()
        initAd()
        // initDataAsyncAfterAppEntry runs inside the stream, and the follow-up
        // initDataAsyncAfterAppEntryAsync is started only from onComplete, after that first step
        // has finished.
        RxUtil.IO2Main(
            object : ObservableOnSubscribe<Boolean> {
                @Throws(Exception::class)
                override fun subscribe(e: ObservableEmitter<Boolean>) {
                    App.INSTANCE().initDataAsyncAfterAppEntry()
                    e.onNext(true)
                    e.onComplete()
                }
            }).subscribe(object : EmptyObserver<Boolean>() {
            override fun onComplete() {
                App.INSTANCE().initDataAsyncAfterAppEntryAsync()
            }
        })

        observeLiveBus()
    }

    /**
     * Cancels the MainScope coroutines, then releases the repo, the network receiver, the EventBus
     * registration, both ads and the shared splash manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
        appRepo?.clean()
        appRepo = null;
        NetWorkUtil.unRegisterNetStateChangeReceiver(PApp.getApp())
        EventBus.getDefault().unregister(this)
        destroyAd()
        App.INSTANCE.splashAdManager?.onDestroy()
        App.INSTANCE.splashAdManager = null
    }


    /**
     * Sticky and called on the main thread, so the last sticky Message is replayed on
     * registration. Codes without a branch are ignored. obj must match the type each branch casts
     * it to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBus(msg: Message) {
        when (msg.what) {
            // Consumes a pending deeplink the same way parseIntent does: it is cleared first, so
            // it is opened only once.
            286 -> {
                val deeplink = App.INSTANCE().deeplink

                if (deeplink != null) {
                    App.INSTANCE().deeplink = null
                    UriHelper.openUri(this, deeplink, "dl")
                }
            }
            // Only acts on a Sunday. It formats today as yyyyMMdd and compares it with the saved
            // stamp; when they differ it sets the read minutes to 0 and saves the stamp. A second
            // 279 on the same Sunday finds the stamps equal and leaves the minutes alone.
            279 -> {
                val mCalendar = Calendar.getInstance()
                mCalendar.time = Date()
                if (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    val date = mCalendar.time
                    val simp = SimpleDateFormat("yyyyMMdd")
                    val dateTimeStamp = simp.format(date)
                    if (dateTimeStamp != AppSettings.getInstance().readTimeStamp()) {
                        AppSettings.getInstance().saveReadTimeMin(0)
                        AppSettings.getInstance().saveReadTimeStamp(dateTimeStamp)
                    }
                }
            }
            // The upgrade prompt is only attempted while the activity is in front and no dialog is
            // showing.
            282 -> {
                if (isFrontUI && !isShowingDialog()) {
                    checkUpgrade()
                }
            }
            // obj must be a PushNoti; the dialog is skipped while another dialog is showing.
            2306 -> {
                val noti = msg.obj as PushNoti
                if (!isShowingDialog()) {
                    showPushDialog(noti)
                }
            }
            // obj must be a PushData; doProcessPushData itself ignores destroyed activities and
            // empty data.
            2305 -> {
                doProcessPushData(msg.obj as PushData)
            }
            2307 -> {
                val arg1 = msg.arg1
                RxUtil.IO2Main(ObservableOnSubscribe<Int> { e ->
                    e.onNext(arg1)
                    e.onComplete()
                })
                    .subscribe({ }, { e -> e.printStackTrace() })
            }
            // Every condition must hold: in front, no dialog, reward enabled, ad loaded, and more
            // than 300000 ms since the last tip. The time is saved before the dialog opens. For
            // example, a tip at t blocks a post at t+200000 but allows one at t+300001.
            1794 -> {
                if (isFrontUI && !isShowingDialog() && AdHelper.Instance().isShowMainReward() && mainRewardAD != null &&
                    mainRewardAD!!.isLoaded() && System.currentTimeMillis() - lastRewardDialogTime > 5 * 60 * 1000
                ) {
                    lastRewardDialogTime = System.currentTimeMillis()
                    TipDialogUtil.showRewardTipDialog(this, mainRewardAD!!,
                        object : TipDialogUtil.AlertDialogListener {
                            override fun onOk() {
                                showReward()
                            }

                            override fun onCancel() {
                                //ignore
                            }
                        })
                }
            }
            // Selects the mine tab at pager index 3.
            1793 -> {
                checkMine()
            }
            // Clears the new-user flag, then tries the gift dialog, which still applies its own
            // guards.
            287 -> {
                App.INSTANCE().isNewUserFoli = false
                showUserTransDialog()
            }
            // Posted by onRewardSuccess; it releases both ads. 2311 below builds and loads them
            // again through initAd.
            2310 -> {
                destroyAd()
            }
            2311 -> {
                initAd()
            }
        }
    }

    /**
     * setIntent makes parseIntent read the new extras. pos again defaults to 0 when the extra is
     * missing. dataProcessed is reset before parseIntent so a new push bundle is not skipped.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        pos = intent.getIntExtra("pos", 0)
        subPos = getIntent().getIntExtra("subPos", -1)
        showPos(pos)
        dataProcessed = false
        parseIntent()
    }

    /**
     * Clears isFrontUI first, so reward-ready events during the pause post nothing. The reward ad
     * is paused and then reloaded while still enabled. The background task in the stream never
     * emits or completes; it only refreshes the cached book count.
     */
    override fun onPause() {
        super.onPause()
        isFrontUI = false
        if (mainRewardAD != null) {
            mainRewardAD!!.onPause(this)
            mainRewardAD?.run {
                if (AdHelper.Instance().isShowMainReward()) {
                    loadAd()
                }
            }
        }
        if (mainInterAD != null) {
            mainInterAD!!.onPause(this)
        }
        RxUtil.IO2Main(object : ObservableOnSubscribe<Any> {
            @Throws(Exception::class)
            override fun subscribe(e: ObservableEmitter<Any>) {
                App.INSTANCE().updateCachBookCount()
            }
        }).subscribe(EmptyObserver<Any>())
    }

    /**
     * When neither key permission is permanently denied and the denied list has one of them, both
     * are requested again, once. When any key permission is permanently denied, the app-settings
     * dialog is opened instead. A denial that lists neither key permission does nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(*keyPerms))) {
            for (per in keyPerms) {
                if (perms.contains(per)) {
                    EasyPermissions.requestPermissions(
                        this, resources.getString(R.string.ft_tip_rationale_sdcard),
                        RC_ALL_KEY_PERMS, *keyPerms
                    )
                    return
                }
            }
        } else { //权限被拒绝 且不再提示  需要进行相关的提示
            AppSettingsDialog.Builder(this)
                .setRationale(resources.getString(R.string.rationale_ask_again))
                .setTitle(resources.getString(R.string.title_settings_dialog))
                .setPositiveButton(resources.getString(R.string.setting))
                .setNegativeButton(resources.getString(R.string.ft_hint_title_cancel))
                .setRequestCode(RC_ALL_KEY_PERMS).build().show()
        }
    }

    /**
     * Calls doInit without checking requestCode or which permissions were granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        doInit()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Resumes both ads and sets isFrontUI. checkUpgrade is evaluated only when no dialog is
     * showing, and it shows its dialog as a side effect. The reward offer (message 1794) is
     * preferred over the interstitial. isFirstShow is cleared afterwards, and updateConfig runs on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        if (mainRewardAD != null) {
            mainRewardAD!!.onResume(this)
        }
        if (mainInterAD != null) {
            mainInterAD!!.onResume(this)
        }
        isFrontUI = true

        if (isShowingDialog() || checkUpgrade() || isFirstShow) {
            //do nothing
        } else {
            if (AdHelper.Instance().isShowMainReward()) {
                val msg = Message.obtain()
                msg.what = 1794
                EventBus.getDefault().post(msg)
            } else if (AdHelper.Instance().isShowMainInterAd()) {
                AdHelper.Instance().showMainInterAd(this)
            }
        }
        isFirstShow = false
        updateConfig()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * If both storage permissions are already held, doInit runs directly. Otherwise they are
     * requested with the sd-card rationale, and the answer arrives through
     * onRequestPermissionsResult.
     */
    @AfterPermissionGranted(RC_ALL_KEY_PERMS)
    fun requireAllKeyPermissions() {
        if (EasyPermissions.hasPermissions(this, *keyPerms)) {
            doInit()
        } else {
            EasyPermissions.requestPermissions(
                this,
                resources.getString(R.string.ft_tip_rationale_sdcard),
                RC_ALL_KEY_PERMS, *keyPerms
            )
        }
    }

    override fun onRewardLoadFailed(errorCode: Int) {

    }

    /**
     * Posts 1794 only while in front; the handler then checks its own conditions and the cooldown
     * again.
     */
    override fun onRewardReady() {
        if (isFrontUI) {
            val msg = Message.obtain()
            msg.what = 1794
            EventBus.getDefault().post(msg)
        }
    }

    /**
     * Shows the reward amount, passes it to AdHelper.startHideAd, then posts 2310 so onEventBus
     * releases both ads.
     */
    override fun onRewardSuccess(rewardType: String, amount: Int) {
        //设置广告冷却时间..
        val s = PApp.getApp().getString(R.string.view_reward_success_tip)
        val msg = String.format(s, amount)
        ToastUtil.showToast(this, AndroidP.fromHtml(msg))
        AdHelper.Instance().startHideAd(amount)
        val m = Message.obtain()
        m.what = 2310//hide self
        EventBus.getDefault().post(m)
    }

    /**
     * The chosen cover URL is written into the favourite book's customBrief field and saved. The
     * stream emits false when the book is missing, which leads to a failure toast.
     */
    override fun coverChangeTo(dbId: String, coverUrl: String) {
        RxUtil.IO2Main(object : ObservableOnSubscribe<Boolean?> {
            @Throws(Exception::class)
            override fun subscribe(e: ObservableEmitter<Boolean?>) {
                val fb = ShelfDataHelper.getFavBookById(dbId)
                if (null != fb) {
                    fb.customBrief = coverUrl
                    ShelfDataHelper.updateFavBookCover(dbId, fb.customBrief)
                    e.onNext(true)
                } else {
                    e.onNext(false)
                }
            }
        })
            .subscribe(object : Consumer<Boolean?> {
                @Throws(Exception::class)
                override fun accept(t: Boolean?) {
                    if (!t!!) {
                        ToastUtil.showToast("操作失败，更新书籍信息失败")
                    }
                    // Posts an empty Message whose what is 0. No branch in onEventBus matches it,
                    // so only other subscribers act on it.
                    EventBus.getDefault().post(Message.obtain())
                }
            })
    }

    /**
     * Each tab handler marks exactly one label as selected and jumps the pager without animation;
     * then it sets the status bar color.
     */
    @OnClick(com.wellevel.reader.R.id.RadioButtonShelf)
    fun checkShelf() {
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonShelf).isSelected = true
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonStore).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonFinder).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonMine).isSelected = false
        findViewById<NoScollableViewPager>(com.wellevel.reader.R.id.viewPager).setCurrentItem(0, false)
        QMUIStatusBarHelper.translucent(this, statusBarColor[0])
    }

    @OnClick(com.wellevel.reader.R.id.RadioButtonStore)
    fun checkJingPin() {
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonShelf).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonStore).isSelected = true
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonFinder).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonMine).isSelected = false
        findViewById<NoScollableViewPager>(com.wellevel.reader.R.id.viewPager).setCurrentItem(1, false)
        // A pending store sub-page is applied once and then cleared, so later taps on the store
        // tab keep the fragment's current page.
        if (subPos > -1) {
            (fragments[1] as Tab1StoreFragment).showPos(subPos)
            subPos = -1
        }
        // The store tab reads its status bar color from the theme attribute each time instead of
        // using statusBarColor.
        QMUIStatusBarHelper.translucent(
            this,
            MarioResourceHelper.getInstance(this).getColorByAttr(R.attr.custom_attr_primary_color_dark)
        )
    }

    @OnClick(com.wellevel.reader.R.id.RadioButtonFinder)
    fun checkFinder() {
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonShelf).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonStore).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonFinder).isSelected = true
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonMine).isSelected = false
        findViewById<NoScollableViewPager>(com.wellevel.reader.R.id.viewPager).setCurrentItem(2, false)
        QMUIStatusBarHelper.translucent(this, statusBarColor[0])
    }

    @OnClick(com.wellevel.reader.R.id.RadioButtonMine)
    fun checkMine() {
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonShelf).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonStore).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonFinder).isSelected = false
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonMine).isSelected = true
        findViewById<NoScollableViewPager>(com.wellevel.reader.R.id.viewPager).setCurrentItem(3, false)
        QMUIStatusBarHelper.translucent(this, statusBarColor[0])
    }

    /**
     * Returns at once when there is no current user. An equal balance is enough: 100 diamonds for
     * a price of 100 opens the confirmation, while 99 shows the not-enough toast with the price.
     */
    fun doExchangeVIP(skuItem: SkuItem) {
        val userDao = AccountSyncService.getCurrentUser()
        userDao ?: return
        if (userDao.userDiamonds >= skuItem.price) {
            showExchangeVIPConfigDialog(skuItem)
        } else {
            val ts = App.INSTANCE().resources.getString(R.string.xw_diamond_not_enough)
            val tip = String.format(ts, skuItem.price)
            ToastUtil.showToast(this, AndroidP.fromHtml(tip))
        }
    }

    /**
     * The background stream emits once and never completes. A new user gets the gift dialog;
     * otherwise the intent is parsed and the recommendation is shown only when nothing was opened.
     * The mine dot uses invisible here, so it keeps its layout space, while the LiveEventBus
     * observer uses gone.
     */
    fun doInit() {
        App.INSTANCE().initAds(this) //初始化广告
        //启动预加载的数据..
        RxUtil.IO2Main(object : ObservableOnSubscribe<Boolean> {
            @Throws(Exception::class)
            override fun subscribe(e: ObservableEmitter<Boolean>) {
                App.INSTANCE().doInitAfterPermissonsGranted(this@MainActivity)
                e.onNext(true)
            }
        })
            .subscribe(EmptyObserver<Boolean>())

        if (App.INSTANCE().isNewUserFoli) {
            showUserTransDialog()
        } else {
            //显示默认推荐书籍对话框
            if (!parseIntent()) {
                showRecomendDialog()
            }
            // Cleared on every non-new-user pass, even when parseIntent opened a link, so the
            // recommendation shows at most once while this flag stays false.
            AppSettings.getInstance().isShowFirstRecommendBookDialog = false
        }
        if (AppSettings.getInstance().isShowMineRedDot) {
            findViewById<View>(com.wellevel.reader.R.id.mine_red_dot).visible()
        } else {
            findViewById<View>(com.wellevel.reader.R.id.mine_red_dot).invisible()
        }
    }

    /**
     * Null or empty ids are ignored. An id already in downloadMap only shows a toast. Otherwise
     * the download is started and a dialog offers a shortcut to CacheActivity for that book.
     */
    fun startDownloadBook(srcId: String?) {
        if (srcId == null || srcId.isEmpty()) {
            return
        }
        if (isDownloadingBook(srcId)) {
            ToastUtil.showToast("已在下载列表中")
        } else {
            CacheBook.start(this, srcId)
            showAlertDialog(
                "成功加入到下载列表中", "我知道", "去缓存管理器查看",
                View.OnClickListener { },
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(CacheActivity.Instance(this@MainActivity, srcId))
                    }
                }, false, null
            )
        }
    }

    /**
     * Null or empty ids are ignored; other ids are passed to CacheBook.remove without checking
     * downloadMap.
     */
    fun stopDownloadBook(srcId: String?) {
        if (srcId == null || srcId.isEmpty()) {
            return
        }
        CacheBook.remove(this, srcId)
    }

    /**
     * Called from every onResume to start the view model's timer with this activity.
     */
    fun updateConfig() {
        viewModel.doTimer(this)
    }

    /**
     * Maps the stored "language" preference: "zh" and "tw" return fixed names, and empty or any
     * other value returns the unspecified label.
     */
    fun lanSettingsName(): String {
        return when (getPrefString("language", "")) {
            "zh" -> "简体中文"
            "tw" -> "繁體中文"
            else -> resources.getString(R.string.screen_unspecified)
        }
    }

    fun showInterAD(): Boolean {
        if (mainInterAD != null) {
            if (mainInterAD!!.isReady()) {
                return mainInterAD!!.doShowAd()
            }
        }
        return false
    }

    /**
     * The current language is checked before the change listener is attached, so the preselection
     * does not trigger a save and a restart prompt. Each choice stores the preference and the
     * translation mode; the empty value means the system language, with the mode taken from
     * LocaleUtil. Then the dialog closes and a restart is offered.
     */
    fun showLanSettingsDialog() {

        val b = Dialog(this, R.style.dialog_noboder)
        val v = LayoutInflater.from(this).inflate(R.layout.app_lan_settings_dialog, null)
        b.setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        when (App.INSTANCE.getPrefString("language", "")) {
            "zh" -> {
                (v.findViewById<View>(R.id.rb_lan_jianti) as RadioButton).isChecked = true
            }
            "tw" -> {
                (v.findViewById<View>(R.id.rb_lan_fanti) as RadioButton).isChecked = true
            }
            else -> {
                (v.findViewById<View>(R.id.rb_lan_sys) as RadioButton).isChecked = true
            }
        }
        val rg = v.findViewById<RadioGroup>(R.id.rg_lang_mode)
        rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_lan_fanti -> {
                    App.INSTANCE.putPrefString("language", "tw")
                    AppSettings.getInstance().saveTransLanMode(true)
                }
                R.id.rb_lan_jianti -> {
                    App.INSTANCE.putPrefString("language", "zh")
                    AppSettings.getInstance().saveTransLanMode(false)
                }
                R.id.rb_lan_sys -> {
                    App.INSTANCE.putPrefString("language", "")
                    AppSettings.getInstance().saveTransLanMode(LocaleUtil.isTransationChineseLan())
                }
            }
            b.dismiss()
            showAlertDialog(
                "退出并重启APP-才能生效，是否重启APP?",
                "取消", "重启APP", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        b.dismiss()
                    }
                }, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                // Restarting goes through setAppLanConfig, which ends the current
                                // process.
                                setAppLanConfig()
                            }
                        })
                    }
                }, false, null
            )

        }
        b.window!!.apply {
            val attributes = attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                setWindowAnimations(R.style.dialog_noboder)
            }
            setGravity(Gravity.CENTER)

            // Sets the width to 90% of the screen; for example, 720 pixels gives 648.
            attributes.width = (App.INSTANCE().screenWidth * 0.9f).toInt()
            this.attributes = attributes
        }
        v.findViewById<View>(R.id.iv_close).setOnClickListener {
            b.dismiss()
        }
        if (!AndroidP.isActivityDestroyed(this)) {
            b.show()
            setShowDialog(b)
        }
    }

    override fun notifyByThemeChanged() {
        // The mine, shelf, store and finder tab labels are recolored here.
        val id_sub_menu_view = findViewById<LinearLayout>(com.wellevel.reader.R.id.RadioGroup)
        // The tab bar background and the label colors read isNightMode on every call, so this
        // method must run again after the theme changes.
        id_sub_menu_view.setBackgroundResource(if (AppSettings.getInstance().isNightMode) R.color.custom_color_app_bg_night else R.color.custom_color_app_bg_day)

        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonMine)
            .setTextColor(resources.getColor(if (AppSettings.getInstance().isNightMode) R.color.custom_main_tab_text_color_night else R.color.custom_main_tab_text_color_day))
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonShelf)
            .setTextColor(resources.getColor(if (AppSettings.getInstance().isNightMode) R.color.custom_main_tab_text_color_night else R.color.custom_main_tab_text_color_day))
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonStore)
            .setTextColor(resources.getColor(if (AppSettings.getInstance().isNightMode) R.color.custom_main_tab_text_color_night else R.color.custom_main_tab_text_color_day))
        findViewById<TextView>(com.wellevel.reader.R.id.RadioButtonFinder)
            .setTextColor(resources.getColor(if (AppSettings.getInstance().isNightMode) R.color.custom_main_tab_text_color_night else R.color.custom_main_tab_text_color_day))
    }

    /**
     * An empty cancelMsg hides the cancel button. Each button dismisses the dialog before calling
     * its optional listener. The close icon always has a listener but is visible only when
     * showClose is true. The shown dialog is passed to setShowDialog, which is what
     * isShowingDialog checks elsewhere.
     */
    fun showAlertDialog(
        strMsg: String?, cancelMsg: String?, okMsg: String?,
        cancelL: View.OnClickListener?, okL: View.OnClickListener?, showClose: Boolean, onClose: View.OnClickListener?
    ) {


        val b = Dialog(this, R.style.dialog_noboder)
        val v = LayoutInflater.from(this.applicationContext)
            .inflate(R.layout.wm_open_book_error_tip_dialog, null)
        b.setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        XMViewUtil.setText(v.findViewById<View>(R.id.btn_see_other) as TextView, cancelMsg)
        if (TextUtils.isEmpty(cancelMsg)) {
            v.findViewById<View>(R.id.btn_see_other).visibility = View.GONE
        } else {
            v.findViewById<View>(R.id.btn_see_other)
                .setOnClickListener {
                    b.dismiss()
                    cancelL?.onClick(it)
                }
        }
        val ok = v.findViewById<View>(R.id.btn_ok) as TextView
        XMViewUtil.setText(ok, okMsg)
        ok.setOnClickListener {
            b.dismiss()
            okL?.onClick(it)
        }
        val txt_tip = v.findViewById<View>(R.id.txt_tip) as TextView
        XMViewUtil.setText(txt_tip, strMsg)
        val window = b.window!!
        val attributes = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            window.setWindowAnimations(R.style.dialog_noboder)
        }
        window.setGravity(Gravity.CENTER)
        // Sets the width to 90% of the screen; for example, 1080 pixels gives 972.
        attributes.width = (App.INSTANCE().screenWidth * 0.9f).toInt()
        window.attributes = attributes
        val iv_close = v.findViewById<View>(R.id.iv_close)
        iv_close.setOnClickListener {
            b.dismiss()
            onClose?.onClick(it)
        }
        if (showClose) {
            (v.findViewById<View>(R.id.iv_close)).visibility = View.VISIBLE
        } else {
            (v.findViewById<View>(R.id.iv_close)).visibility = View.GONE
        }
        if (!AndroidP.isActivityDestroyed(this)) {
            b.show()
            setShowDialog(b)
        }
    }

    /**
     * The new configuration is applied and WelcomeActivity is launched in a cleared task before
     * read-aloud stops. killProcess comes last because nothing after it runs.
     */
    fun setAppLanConfig() {

        LanguageUtils.setConfiguration(App.INSTANCE)

        val i = Intent(App.INSTANCE, WelcomeActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        App.INSTANCE.startActivity(i)
        ReadAloud.stop(App.INSTANCE)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Only 0, 1 and 2 are handled; 2 opens the mine tab at pager index 3. Any other value changes
     * nothing, so the finder tab has no pos value.
     */
    fun showPos(pos: Int) {
        when (pos) {
            0 -> checkShelf()
            1 -> checkJingPin()
            2 -> checkMine()
        }
    }

    /**
     * The interstitial callbacks are registered in initAd but do nothing here.
     */
    override fun onInterAdReady() {}
    override fun onInterAdShow() {}
    override fun onInterAdClose() {}
}
