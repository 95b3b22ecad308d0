/*
 * Builds the "mine" tab: account and VIP status, last-read record, a theme picker dialog, an
 * update check, and click handlers that open other screens. Views are bound in onCreateView, and
 * initView wires pull-to-refresh to an account sync that redraws the user block through initUser.
 * initData fills labels and the user block, and EventBus messages refresh parts of the screen
 * later. Registration happens in onCreate and is removed in onDestroy. Picking a theme stores its
 * id, then finishes and restarts the main activity so it redraws with the new theme.
 */
package com.wellevel.store;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.BaseActivity;
import com.app.core.LazyFragment;
import com.app.core.PApp;
import com.app.core.TipDialogUtil;
import com.app.core.image.GlideUtil;
import com.app.core.js.UriHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.aws.dao.AppUserDao;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.firebase.AuthUiActivity;
import com.wellevel.ui.App;
import com.wellevel.ui.FavListActivity;
import com.wellevel.ui.HistoryActivity;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.SettingsActivity;
import com.wellevel.ui.UserPerferencesActivity;
import com.wellevel.ui.open.MessageCenterActivity;
import com.wellevel.ui.open.cache.CacheActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.library.radiusview.RadiusImageView;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab1MineFragment extends LazyFragment {
    @BindView(R.id.divider1)
    View dividerView1;
    @BindView(R.id.divider2)
    View dividerView2;

    @BindView(R.id.divider3)
    View dividerView3;
    @BindView(R.id.divider4)
    View dividerView4;
    @BindView(R.id.r_user_info)
    LinearLayout userInfo;
    @BindView(R.id.rl_loading)
    View userLoading;
    @BindView(R.id.img_head)
    ImageView ivHeader;
    @BindView(R.id.iv_king)
    ImageView ivLevel;
    @BindView(R.id.iv_noad)
    ImageView ivNoAd;
    @BindView(R.id.ri_theme)
    RadiusImageView ivThemeColor;

    @BindView(R.id.tv_user_name)
    TextView txtNickName;
    @BindView(R.id.txt_user_info_loading)
    TextView txtUserInfoLoading;
    @BindView(R.id.ll_vip_status_sub)
    View llVIPDesc;
    @BindView(R.id.txt_vip_status)
    TextView txtVipStatus;
    @BindView(R.id.txt_vip_status_1)
    TextView txtVipStatus1;
    @BindView(R.id.txt_vip_end_tip)
    TextView txtVipEndTip;

    @BindView(R.id.tv_read_record)
    TextView txtLastRead;

    @BindView(R.id.ll_login)
    View llLogin;
    @BindView(R.id.iv_right_arrow)
    ImageView ivRightArrow;
    @BindView(R.id.v_login)
    TextView tvLogin;
    @BindView(R.id.txt_login_tip)
    TextView tvLoginTip;
    @BindView(R.id.v_record_tip)
    TextView vRecordTip;
    @BindView(R.id.text_lan_loc)
    TextView txtLanConfig;

    @BindView(R.id.txt_show_mode)
    TextView txtShowMode;

    @BindView(R.id.txt_lan_name)
    TextView txtLanMode;

    @BindView(R.id.txt_feedback)
    TextView txtFeedback;

    @BindView(R.id.txt_more_setting)
    TextView txtMoreSettings;

    @BindView(R.id.txt_rate_us)
    TextView txtRatus;

    @BindView(R.id.txt_user_perferences)
    TextView txtUserPerferences;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.v_mine_msg_reddot)
    View vRedDot;

    @BindView(R.id.txt_check_version)
    TextView txtCheckVersion;

    @BindView(R.id.tv_version)
    TextView txtVersion;

    /**
     * Pull-to-refresh handler. Both callbacks dismiss the loading state and end the refresh
     * animation, so the spinner never stays stuck on either outcome. Only success redraws the user
     * block. The returned subscription is handed to addDisposable.
     */
    private void syncAccount(RefreshLayout refreshLayout1) {
        addDisposable((AccountSyncService.syncUserData(new AccountSyncService.AccountSyncCallback() {
            @Override
            public void onSyncFailed() {
                dismissLoading();
                refreshLayout1.finishRefresh();
                ToastUtil.showToast(R.string.xw_sync_account_failed);
            }

            @Override
            public void onSyncSuccess() {
                dismissLoading();
                refreshLayout1.finishRefresh();
                ToastUtil.showToast(R.string.xw_sync_account_ok);
                initUser();
            }
        })));
    }

    /**
     * Builds a new formatter on each call from a localized pattern resource, so the date layout
     * follows the current string resources.
     */
    private String getVipExpiredDescString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.hint_user_vip_status_expired_date_formatter));
        return simpleDateFormat.format(date);
    }

    /**
     * Redraws the whole user block from the current user and the VIP flag. The layout depends on
     * visitor status, the ad-removal flag, VIP state and the VIP expiry value.
     */
    private void initUser() {
        AppUserDao appUserDao = AccountSyncService.getCurrentUser();
        // Until the user has synced, only the loading overlay is shown and every view below keeps
        // its previous state. A later successful sync or EventBus message must call this again.
        if (appUserDao.syncFlag == false) {
            XMViewUtil.setText(txtUserInfoLoading, "正在初始化中...");
            userLoading.setVisibility(View.VISIBLE);
            return;
        }
        boolean vip = AccountSyncService.isVIP();
        userLoading.setVisibility(View.GONE);

        // The login/bind row appears only for visitor accounts.
        if (appUserDao.isVisitor()) {
            llLogin.setVisibility(View.VISIBLE);
        } else {
            llLogin.setVisibility(View.GONE);
        }

        XMViewUtil.setText(tvLogin, "登录/绑定云帐户");
        XMViewUtil.setText(tvLoginTip, "绑定云帐户-会员信息不丢失/支持多设备");
        ivRightArrow.setVisibility(View.INVISIBLE);
        String nickName = appUserDao.getName();

        // An empty name falls back to a fixed label, chosen by whether the account is a visitor.
        if (TextUtils.isEmpty(nickName)) {
            //游客
            if (appUserDao.isVisitor()) {
                nickName = "游客";
            } else {
                nickName = "大神";
            }
        }
        userInfo.setVisibility(View.VISIBLE);
        XMViewUtil.setText(txtNickName, nickName);
        txtVipStatus.setVisibility(View.VISIBLE);

        // The no-ad badge shows when the user removed ads or is VIP, and is hidden only when both
        // are false.
        if (!appUserDao.isUserRemoveAd() && !vip) {
            ivNoAd.setVisibility(View.GONE);
        } else {
            GlideUtil.load(R.drawable.wx_ic_no_ad, ivNoAd);
            ivNoAd.setVisibility(View.VISIBLE);
        }

        if (vip) {
            ivLevel.setVisibility(View.VISIBLE);
            GlideUtil.load(R.drawable.xw_ic_bo_king, ivLevel);
        } else {
            ivLevel.setVisibility(View.GONE);
        }

        GlideUtil.load(this.getContext(), appUserDao.getAvatar(), R.drawable.user_default_header, ivHeader);

        if (vip) {
            llVIPDesc.setVisibility(View.VISIBLE);
            // The expiry is accepted in seconds or milliseconds, told apart by digit count. For
            // example, 1700000000 has 10 digits and becomes 1700000000000 ms, and a 13-digit value
            // is used as is. Any other length is replaced by the current time.
            long timeSecsInLong = appUserDao.getUserVipExpired();
            if (timeSecsInLong > 0) {
                if (String.valueOf(timeSecsInLong).length() == 10) {
                    timeSecsInLong = timeSecsInLong * 1000;
                } else if (String.valueOf(timeSecsInLong).length() == 13) {
                    // already in milliseconds
                } else {
                    timeSecsInLong = System.currentTimeMillis();
                }
                Date date = new Date(timeSecsInLong);
                XMViewUtil.setText(txtVipStatus1, getVipExpiredDescString(date));
                XMViewUtil.setText(txtVipStatus, "铂金钻石会员");
                XMViewUtil.setText(txtVipEndTip, "到期");
                txtVipEndTip.setVisibility(View.VISIBLE);
            } else {

                // An expiry of zero or below is treated as a VIP with no end date, and the "ends"
                // tip is hidden while keeping its space.
                txtVipStatus.setText(AndroidP.fromHtml(getResources().getString(R.string.hint_user_vip_status_super)));
                XMViewUtil.setText(txtVipStatus, "铂金钻石会员");
                XMViewUtil.setText(txtVipStatus1, "无限期");
                txtVipEndTip.setVisibility(View.INVISIBLE);
            }
        } else {
            // Non-VIP users get a plain member label, and the VIP detail row is made invisible
            // rather than gone, so the layout keeps its height.
            txtVipStatus.setText("普通会员");
            llVIPDesc.setVisibility(View.INVISIBLE);
        }

    }

    private void initReadTime() {
    }

    /**
     * Starts settings from the application instance, not from this fragment's activity.
     */
    @OnClick(R.id.txt_more_setting)
    public void moreSettings() {
        App.INSTANCE.startActivity(SettingsActivity.Instance(App.INSTANCE));
    }

    /**
     * Shows a centered dialog with a horizontal list of the five theme swatches. The close icon
     * only dismisses it, and choosing a swatch restarts the main activity. The dialog is handed to
     * MainActivity through setShowDialog before showing.
     */
    private void showSettingThemeDialog() {
        MainActivity mainActivity = ((MainActivity) getActivity());
        Dialog dialog = new Dialog(mainActivity, R.style.dialog_noboder);
        View dialogContentView = LayoutInflater.from(App.INSTANCE.getApplicationContext()).inflate(R.layout.app_theme_color_settings_dialog, null);
        dialog.setContentView(dialogContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView txtOk = dialogContentView.findViewById(R.id.txt_ok);
        RecyclerView recyclerView = dialogContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ReadThemeAdapter adapter = new ReadThemeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        View ivInfoClose = dialogContentView.findViewById(R.id.iv_close);
        ivInfoClose.setOnClickListener((v)-> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        // The width is 80% of the display width, so a 1080-pixel-wide screen gives an 864-pixel
        // dialog.
        wl.width = (int) (mainActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.8f);
        window.setAttributes(wl);
        // Showing a dialog on a destroyed activity is skipped.
        if (!AndroidP.isActivityDestroyed(mainActivity)) {
            mainActivity.setShowDialog(dialog);
            dialog.show();
        }

    }

    @OnClick(R.id.tv_theme_settings)
    public void appTheme() {
        showSettingThemeDialog();
    }

    @OnClick(R.id.txt_rate_us)
    public void rateUs() {
        TipDialogUtil.showRateUsDialog((BaseActivity) getActivity(), null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Binding must come before initView, because initView uses refreshLayout.
        View rootView = inflater.inflate(R.layout.tab1_mine_fragment, null);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            syncAccount(refreshLayout1);
        });

    }

    @OnClick(R.id.txt_user_perferences)
    public void userPerfences() {
        startActivity(UserPerferencesActivity.Instance(getActivity(), true));
    }

    @Override
    public void initData() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            txtLanConfig.setText(XMViewUtil.localeString("语言:") + activity.lanSettingsName());
        }
        vRedDot.setVisibility(AppSettings.getInstance().isShowMineRedDot() ? View.VISIBLE : View.INVISIBLE);
        initUser();

        try {
            // With no reading record the label is cleared. Any exception from the lookup leaves
            // the label unchanged.
            NovelReadRecord ntRecord = App.INSTANCE.dbHelper.getLastestRecord();
            if (ntRecord != null) {
                XMViewUtil.setText(txtLastRead, "上次阅读：" + ntRecord.getReadChapterName());
            } else {
                XMViewUtil.setText(txtLastRead, "");
            }
        } catch (Exception e) {

        }


        initReadTime();

        // The preference prompt is shown whenever the setting is on, because this method does not
        // turn the setting off.
        if (AppSettings.getInstance().isShowUserPerferenceTipDialog()) {
            showUserPerferenceTipDialog();
        }
    }

    /**
     * Only the second button has a listener, and it opens the preferences screen. The other button
     * passes null.
     */
    private void showUserPerferenceTipDialog() {
        ((MainActivity) getActivity()).showAlertDialog("让我们更了解你,\n 快来试试设定阅读偏好吧！", "以后再说", "先试下", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPerfences();
            }
        }, false, null);
    }

    /**
     * eventbus 接受消息
     *
     * @param message 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        //UI是否存在
        if (activity == null || AndroidP.isActivityDestroyed(activity)) {
            // Events that arrive while the activity field is null or its activity is destroyed are
            // dropped.
            return;
        }
        // Codes 280 and 1025 to 1027 redraw the user block, and 276 reloads the last-read label.
        // Code 289 sets the red dot from a Boolean carried in obj, and any other code is ignored.
        switch (message.what) {
            case 280:
            case 1025:
            case 1026:
            case 1027:
                initUser();
                break;

            case 276:
                try {
                    // Unlike initData, a missing record here leaves the old text in place.
                    NovelReadRecord ntRecord = App.INSTANCE.dbHelper.getLastestRecord();
                    if (ntRecord != null) {
                        XMViewUtil.setText(txtLastRead, "上次阅读：" + ntRecord.getReadChapterName());
                    }
                } catch (Exception e) {

                }
                break;
            case 289:
                if (vRedDot != null) {
                    vRedDot.setVisibility((boolean) message.obj ? View.VISIBLE : View.INVISIBLE);
                }
                break;
        }
    }

    @OnClick(R.id.tv_read_record)
    public void history() {
        App.INSTANCE.startActivity(HistoryActivity.Instance(App.INSTANCE));
    }

    @OnClick(R.id.txt_lan_name)
    public void lanMode() {
        // The language dialog lives on MainActivity, so nothing happens when it is absent or
        // destroyed.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        activity.showLanSettingsDialog();
    }

    @OnClick(R.id.ll_login)
    public void doLogin() {
        startActivity(AuthUiActivity.createIntent(getContext()));
    }

    @Override
    public void notifyByThemeChanged() {
    }

    @Override
    public void loadingCurrentTheme() {
        // Reapplies theme colors by resolving each view's background or text color from the
        // current theme's attributes. Every view listed must already be bound.
        MarioResourceHelper marioResourceHelper = MarioResourceHelper.getInstance(getContext());
        marioResourceHelper.setBackgroundResourceByAttr(refreshLayout, R.attr.custom_attr_app_content_layout_bg);
        marioResourceHelper.setBackgroundResourceByAttr(dividerView1, R.attr.custom_attr_app_content_layout_div_color);
        marioResourceHelper.setBackgroundResourceByAttr(dividerView2, R.attr.custom_attr_app_content_layout_div_color);
        marioResourceHelper.setBackgroundResourceByAttr(dividerView3, R.attr.custom_attr_app_content_layout_div_color);
        marioResourceHelper.setBackgroundResourceByAttr(dividerView4, R.attr.custom_attr_app_content_layout_div_color);
        marioResourceHelper.setTextColorByAttr(vRecordTip, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtLastRead, R.attr.custom_attr_sub_text_color);
        marioResourceHelper.setTextColorByAttr(txtCheckVersion, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtVersion, R.attr.custom_attr_sub_text_color);
        marioResourceHelper.setTextColorByAttr(txtShowMode, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtLanMode, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtFeedback, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtMoreSettings, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtRatus, R.attr.custom_attr_main_text_color);
        marioResourceHelper.setTextColorByAttr(txtUserPerferences, R.attr.custom_attr_main_text_color);

    }

    @Override
    public void onFragmentResume() {
        // The red dot is re-read from settings on each resume, since the setting may have changed
        // while the tab was hidden.
        super.onFragmentResume();
        if (vRedDot != null) {
            vRedDot.setVisibility(AppSettings.getInstance().isShowMineRedDot() ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops later events from reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.txt_feedback)
    public void feedback() {
        // Feedback needs a live MainActivity, because the dialog helper takes that type.
        FragmentActivity fa = getActivity();
        if (fa == null || !(fa instanceof MainActivity)) {
            return;
        }
        if (AndroidP.isActivityDestroyed(fa)) {
            return;
        }
        TipDialogUtil.showFeedFackDialog((MainActivity) fa);
    }

    @OnClick(R.id.txt_check_version)
    public void checkUpdate() {
        // The update check loads app info, caches it in settings, and only then emits it. A null
        // load completes without emitting, so onNext is skipped.
        RxUtil.IO2Main(new ObservableOnSubscribe<AppInfoDao>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfoDao> emitter) throws Exception {
                // Runs inside the Observable. A loaded value is cached in settings before it is
                // emitted.
                AppInfoDao appInfoDao = DDBUtil.loadAppData();
                if (appInfoDao == null) {
                    emitter.onComplete();
                    return;
                }
                AppSettings.getInstance().cacheAppInfo(appInfoDao);
                emitter.onNext(appInfoDao);
            }
        }).subscribe(new EmptyObserver<AppInfoDao>() {
            @Override
            public void onError(Throwable e) {
                // A failed check shows a failure toast.
                ToastUtil.showToast("检查更新失败");
                // The failure path shows the toast even when the activity is gone, and only the
                // loading dismissal is guarded.
                BaseActivity mainActivity = ((MainActivity) getActivity());
                if (mainActivity != null && !AndroidP.isActivityDestroyed(mainActivity)) {
                    mainActivity.dismissLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                BaseActivity mainActivity = ((MainActivity) getActivity());
                if (mainActivity != null && !AndroidP.isActivityDestroyed(mainActivity)) {
                    mainActivity.dismissLoading();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The loading indicator receives the Disposable, so whatever it does with it can
                // affect this request.
                BaseActivity mainActivity = ((MainActivity) getActivity());
                if (mainActivity != null && !AndroidP.isActivityDestroyed(mainActivity)) {
                    mainActivity.showLoading("检查更新中...",d);
                }
            }

            @Override
            public void onNext(AppInfoDao appInfoDao) {
                // A non-null load emits without completing, so this is the only place the loading
                // indicator is dismissed on that path.
                BaseActivity mainActivity = ((MainActivity) getActivity());
                if (mainActivity != null && !AndroidP.isActivityDestroyed(mainActivity)) {
                    mainActivity.dismissLoading();
                }
                if (appInfoDao != null) {
                    App.INSTANCE.setAppServerInfo(appInfoDao);
                }
                // A version code above 19 opens the update dialog. Otherwise the "already latest"
                // toast is shown.
                if (appInfoDao.getVerCode() > 19) {
                    MainActivity tActivity = ((MainActivity) getActivity());
                    if (tActivity == null || AndroidP.isActivityDestroyed(tActivity)) {
                        return;
                    }

                    TipDialogUtil.showUpdateDialog(tActivity, appInfoDao);
                } else {
                    ToastUtil.showToast("已经是最新版本啦！");
                }
            }
        });
    }


    @OnClick(R.id.ch_fav_list)
    public void favList() {
        // Uses the helper's safe start instead of a direct startActivity call.
        UriHelper.startActivitySafty(getActivity(), FavListActivity.Instance(getActivity()));
    }

    @OnClick(R.id.ch_download_manage)
    public void downloadManage() {
        // Opens the cache screen with an empty string argument from the application instance.
        App.INSTANCE.startActivity(CacheActivity.Companion.Instance(App.INSTANCE, ""));
    }

    @OnClick(R.id.ch_message_center)
    public void gotoMessageCenter() {
        startActivity(MessageCenterActivity.Companion.Instance(getActivity()));
    }

    /**
     * One theme choice: the swatch color, the id stored in settings and compared on bind, and the
     * display title.
     */
    private static class SkinItem {
        public int color;
        public String id;
        public String title;

        public SkinItem(int color, String id, String title) {
            this.color = color;
            this.id = id;
            this.title = title;
        }
    }

    /**
     * The swatch list is fixed in the constructor, so its order is the display order and
     * notifyDataSetChanged only refreshes those five entries.
     */
    private class ReadThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
        List<SkinItem> skinItems = new ArrayList<>();

        ReadThemeAdapter() {
            skinItems.add(new SkinItem(App.INSTANCE.getResources().getColor(R.color.custom_color_primary_color_dark3), "day3", "青春"));
            skinItems.add(new SkinItem(App.INSTANCE.getResources().getColor(R.color.custom_color_primary_color_dark2), "day2", "经典"));
            // This entry uses a literal ARGB color instead of a color resource.
            skinItems.add(new SkinItem(-13619152, "night", "夜间"));
            skinItems.add(new SkinItem(App.INSTANCE.getResources().getColor(R.color.custom_color_primary_color_dark4), "day4", "淡雅"));
            skinItems.add(new SkinItem(App.INSTANCE.getResources().getColor(R.color.custom_color_primary_color_dark1), "day1", "沉静"));
        }

        @Override
        public int getItemCount() {
            return skinItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            holder.setData(skinItems.get(position));
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated from the application context with no parent.
            View converView = LayoutInflater.from(PApp.getApp()).inflate(R.layout.ss_read_theme_item_layout, null);
            return new ThemeViewHolder(converView);
        }
    }

    /**
     * Inner, not static, so clicks can reach the fragment's activity field. Its views are bound by
     * the generated ViewBinding class through ButterKnife.bind.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in setData. A click before the first bind would read null here.
         */
        SkinItem skinItem;

        @BindView(R.id.txt_name)
        TextView txtTitle;
        @BindView(R.id.iv_cover)
        RadiusImageView ivCover;


        public ThemeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


            itemView.setOnClickListener((view -> {
                onThemeClick(view);
            }));
        }

        /**
         * Saves the chosen id first, so the restarted MainActivity starts with the new theme. Then
         * the current activity is finished when it is still alive, and MainActivity is relaunched
         * from the application instance.
         */
        private void onThemeClick(View iv) {
            AppSettings.getInstance().setAppThemeId(skinItem.id);
            if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                activity.finish();
            }
            App.INSTANCE.startActivity(MainActivity.Companion.InstanceForMine(App.INSTANCE));
        }

        public void setData(SkinItem skinItem) {
            // A swatch is marked selected when its id equals the stored theme id. For example, a
            // stored "night" selects only the third entry.
            boolean selected = AppSettings.getInstance().appThemeId().equals(skinItem.id);
            this.skinItem = skinItem;
            XMViewUtil.setText(txtTitle, skinItem.title);
            ivCover.setImageColor(skinItem.color);
            ivCover.setSelected(selected);
        }

    }




}
