/*
 * A settings screen that clears cached web and book content, signs a signed-in user out, and opens
 * the about, feedback, terms and privacy screens. Click handlers are bound by annotation to view
 * ids in the layout returned by getViewResId. The two slow actions put their work in an
 * ObservableOnSubscribe passed to RxUtil.IO2Main. Each shows a loading indicator when subscribed
 * and hides it in onNext or onError. The logout entry's visibility is set in initView from the
 * visitor state and hidden again after a successful sign-out.
 */
package com.wellevel.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import butterknife.OnClick
import com.app.core.BaseFragmentActivity
import com.app.core.TipDialogUtil
import com.app.core.WebActivity
import com.app.core.content.BookContentFetcherCollection
import com.app.core.rom.AndroidP
import com.app.core.rx2.EmptyObserver
import com.app.core.rx2.RxUtil
import com.app.core.utils.FileHelper
import com.biko.reader.R
import com.wellevel.firebase.AccountSyncService
import com.wellevel.util.AppSettings
import com.wellevel.util.CacheHelper
import com.wellevel.util.ToastUtil
import io.allarix.biko.help.CacheBook
import io.allarix.biko.utils.putPrefLong
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.io.File

class SettingsActivity : BaseFragmentActivity() {

    @OnClick(R.id.setting_clear_cache)
    fun doClearCache() {
        // Book caching is stopped before the directories it may write into are deleted.
        CacheBook.stop(this)
        RxUtil.IO2Main(ObservableOnSubscribe<Boolean> {
            // Exceptions during deletion are caught here, so the observable still emits true and
            // completes.
            try {
                FileHelper.deleteFileDirectory(File(CacheHelper.webCachePath))
                App.INSTANCE.putPrefLong("webResConfigTime", -1L)
                // Only books on the current user's shelf have their per-book cache directory
                // removed. A book whose cache path is empty is skipped rather than turned into a
                // File.
                App.INSTANCE.dbHelper.getAllShelfBooks(AccountSyncService.getCurrentUserID()).forEach {
                    val path = BookContentFetcherCollection.bookCachePath(it.dbId, it.srcId)
                    if (!TextUtils.isEmpty(path)) {
                        FileHelper.deleteFileDirectory(File(path))
                    }
                }

            } catch (e: Exception) {

            }
            it.onNext(true)
            it.onComplete()
        }).subscribe(object: EmptyObserver<Boolean>(){
            // onError shows the same success toast as onNext, so the user sees the same message
            // either way.
            override fun onError(e: Throwable) {
                ToastUtil.showToast(App.INSTANCE.resources.getString(R.string.xw_title_clear_cache_success))
                dismissLoading()
            }

            // Passing the Disposable to showLoading ties the loading indicator to this
            // subscription.
            override fun onSubscribe(d: Disposable) {
                showLoading("操作中..", d)
            }

            override fun onNext(t: Boolean) {
                ToastUtil.showToast(App.INSTANCE.resources.getString(R.string.xw_title_clear_cache_success))
                dismissLoading()
            }

        })

    }

    override fun initData() {
        mTitleBar.setMiddleText(R.string.ft_title_left_item_setting)
        val settings = AppSettings.getInstance()
        val tran = settings.isTransLanMode
    }

    override fun initView() {
        setTitleBarEnable(true)
        mTitleBar.hideRightView()
        mTitleBar.setLeftImageViewOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Visitors get no logout entry, and signed-in users get one.
        if (AccountSyncService.isVisitor()) {
            findViewById<View>(R.id.txt_logout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.txt_logout).visibility = View.VISIBLE
        }

    }

    @OnClick(R.id.txt_logout)
    fun logOut(){
        RxUtil.IO2Main(ObservableOnSubscribe<Boolean> {
            AccountSyncService.doLoginOut()
            it.onNext(true)
        }).subscribe(object: EmptyObserver<Boolean>(){
            override fun onError(e: Throwable) {
                dismissLoading()
            }

            override fun onSubscribe(d: Disposable) {
                showLoading("正在退出登录...", d)
            }

            // After sign-out the entry is hidden here directly, rather than by running initView
            // again.
            override fun onNext(t: Boolean) {
                dismissLoading()
                findViewById<View>(R.id.txt_logout).visibility = View.GONE
            }
        })
    }

    @OnClick(R.id.item_about)
    fun gotoAbout() {
        startActivity(AboutActivity.Instance(applicationContext))
    }

    @OnClick(R.id.item_copyright)
    fun gotoCopyRight() {
        // The feedback dialog is shown only while this activity is not destroyed.
        if (!AndroidP.isActivityDestroyed(this)) {
            TipDialogUtil.showFeedFackDialog(this)
        }
    }

    override fun getViewResId(): Int {
        return R.layout.ss_settings_act
    }

    @OnClick(R.id.user_procal)
    fun userProprocal() {
        startActivity(WebActivity.InstanceForUserServiceTerm(this))
    }

    @OnClick(R.id.privacy)
    fun privacy() {
        startActivity(WebActivity.InstanceForPrivacy(this))
    }



    companion object {
        @JvmStatic
        fun Instance(ctx: Context?): Intent {
            val intent = Intent(ctx, SettingsActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
