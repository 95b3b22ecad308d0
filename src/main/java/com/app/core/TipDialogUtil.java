/*
 * Builds and shows modal Android dialogs for a VIP upgrade prompt, an offline-book notice, rating
 * and feedback, API server switching, reward-ad offers, app updates and choosing a chapter source.
 * Each static method inflates a layout into a Dialog with the borderless style, wires click
 * listeners that dismiss the dialog before acting, sizes and places the window, and shows it only
 * while the host activity is not destroyed. Six of the eight builders also hand the dialog to
 * BaseActivity.setShowDialog before showing it. Results go back to callers through small listener
 * interfaces or Runnables. The source picker feeds a private adapter whose rows carry the chosen
 * item back to a click listener.
 */
package com.app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.content.ChapterContentCache;
import com.app.core.content.zssq.api.bean.ApiConfig;
import com.app.core.content.zssq.api.bean.ChapterUrl;
import com.app.core.js.UriHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.TimeUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.AppUserDao;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.db.AppDBUser;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.service.WellevelRepo;
import com.wellevel.ui.App;
import com.wellevel.ui.XPayActivity;
import com.wellevel.ui.open.changesource.ChangeSourceable;
import com.wellevel.ui.search.OpenSearchResultActivity;
import com.wellevel.util.AppServerConfig;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mx.ad.v2.XRewardAdV2;

/**
 * Holds no state of its own; every builder reads shared values only from the App singleton,
 * settings and repositories.
 */
public class TipDialogUtil {
    /**
     * Shows a full-width sheet anchored to the bottom of the screen; OK dismisses and opens the
     * subscription pay screen, and cancel only dismisses.
     */
    public static void doShowUpgradeVIPDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(App.INSTANCE
                .getApplicationContext());
        View v = inflater.inflate(R.layout.xw_upgrade_vip_dilaog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        (v.findViewById(R.id.txt_ok)).setOnClickListener(view -> {
            dialog.dismiss();
            App app = App.INSTANCE;
            app.startActivity(XPayActivity.InstanceForSub(app.getApplicationContext()));
        });
        (v.findViewById(R.id.btn_cancel)).setOnClickListener(view -> dialog.dismiss());
        TextView txtTip = ((TextView) v.findViewById(R.id.txt_tip));
        StringBuilder msg = new StringBuilder();
        // The tip resource is passed through String.format with no arguments and then rendered as
        // HTML, so markup in the string resource shows as styled text.
        msg.append(String.format(App.INSTANCE.getResources().getString(R.string.xw_title_upgrade_vip_tip)));
        txtTip.setText(AndroidP.fromHtml(msg.toString()));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // Width is the whole display width in pixels, so together with bottom gravity the dialog
        // spans the screen edge to edge.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        // Showing a dialog needs a live activity window, so the dialog is built but not shown when
        // the helper reports the activity as destroyed.
        if(!AndroidP.isActivityDestroyed(activity)) {
            dialog.show();
        }
    }

    /**
     * Logs a read-error analytics event before building anything, so the event is recorded even
     * when the activity is already destroyed and the dialog never appears.
     */
    public static void showBookOffLineTipDialog(BaseActivity activity, String bookId, String url, Runnable onCancleClick) {
        Map<String, Object> param = new HashMap<>();
        // A null bookId is logged as the literal text "null", so no value in the event map is ever
        // null.
        param.put("id", bookId != null ? bookId : "null");
        param.put("msg", "chapter-content-error");
        param.put("pos", url);
        UEvt.logEvent("evt_app_read_error", param);
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(App.INSTANCE
                .getApplicationContext());
        View v = inflater.inflate(R.layout.ss_copyright_tip_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView btnOk = (TextView) v.findViewById(R.id.txt_ok);
        // With no book id the button only dismisses and onCancleClick is not run; otherwise the
        // button searches for similar works and then runs the callback.
        if (TextUtils.isEmpty(bookId)) {
            XMViewUtil.setText(btnOk, "确定");
            btnOk.setOnClickListener(vv -> dialog.dismiss());
        } else {
            btnOk.setOnClickListener(view -> {
                // The search key is at most the first four characters of the id, e.g. "123456"
                // becomes "1234", while "12" is used whole.
                String s = bookId.length() > 4 ? bookId.substring(0, 4) : bookId;
                UriHelper.startActivitySafty(activity, OpenSearchResultActivity.Companion.InstanceForNovel(activity, s));
                dialog.dismiss();
                if (onCancleClick != null) {
                    onCancleClick.run();
                }
            });
            XMViewUtil.setText(btnOk, "看看其它类似作品");
        }
        v.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        // The close icon dismisses and runs the callback too; a back press has no listener here,
        // so it closes the dialog without running onCancleClick.
        v.findViewById(R.id.iv_close).setOnClickListener(vv -> {
            dialog.dismiss();
            if (onCancleClick != null) {
                onCancleClick.run();
            }
        });
        TextView txtTip = ((TextView) v.findViewById(R.id.txt_tip));
        txtTip.setText(AndroidP.fromHtml(App.INSTANCE.getResources().getString(R.string.book_offline_tip)));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        // Width is the display width minus 80 pixels, e.g. a 1080-pixel screen gives a 1000-pixel
        // dialog.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth() - 80;
        window.setAttributes(lp);
        if(!AndroidP.isActivityDestroyed(activity)) {
            activity.setShowDialog(dialog);
            dialog.show();
        }
    }

    /**
     * Always returns true, whether or not the dialog was actually shown. Cancel leads to the
     * feedback dialog; OK opens the store page and records the rating flag both locally and
     * remotely.
     */
    public static boolean showRateUsDialog(final BaseActivity activity, DialogInterface.OnDismissListener onDismissListener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View v = inflater.inflate(R.layout.common_alert_tip_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A dismiss listener fires on every way of closing the dialog, so it runs for the cancel
        // button, OK, the close icon and back.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        TextView btnCancel = (TextView) v.findViewById(R.id.txt_cancel);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            UEvt.logEvent("evt_user_rate_us_cancel");
            // The feedback dialog is chained only while the activity is alive, because it is built
            // on the same activity.
            if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                showFeedFackDialog(activity);
            }
        });
        XMViewUtil.setText(btnCancel, "我要吐槽");
        btnCancel.setTextColor(Color.DKGRAY);

        TextView btnOk = ((TextView) v.findViewById(R.id.txt_ok));
        btnOk.setText(R.string.hint_rate_us);
        v.findViewById(R.id.txt_ok).setOnClickListener(view -> {
            dialog.dismiss();
            Uri uri = Uri.parse("market://details?id="
                    + App.INSTANCE.getAppPackName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If launching throws, the stack trace is printed and a toast is shown, but the rated
            // flag below is still set.
            try {
                UriHelper.startActivitySafty(activity, intent);
                UEvt.logEvent("evt_user_rate_us");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(activity.getResources().getString(
                        R.string.ft_hint_not_support_rate_us));
            }
            // The local rated flag is set on every OK tap, whatever the outcome of the store
            // launch.
            AppSettings.getInstance().setRateUs(true);
            // For a signed-in user the flag is also written to the local DB row, stamped with the
            // current time in seconds. It is then pushed to the remote table on an IO thread;
            // EmptyObserver ignores the result, so a failed remote update is not retried here.
            AppUserDao appUser = AccountSyncService.getCurrentUser();
            if (appUser != null) {
                appUser.setRateFlag(true);
                AppDBUser appDBUser = AppDBUser.fromAppUserDao(appUser);
                appDBUser.setLastSyncTime(TimeUtil.getTimeInSeconds());
                App.INSTANCE.dbHelper.createOrUpdateDBUser(appDBUser);
                RxUtil.IO2Main(emitter -> {
                    DDBUtil.updateUserRateFlag(appUser);
                    emitter.onComplete();
                }).subscribe(new EmptyObserver<>());
            }
        });
        v.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        v.findViewById(R.id.iv_close).setOnClickListener(vv -> dialog.dismiss());
        TextView txtTip = ((TextView) v.findViewById(R.id.txt_tip));
        StringBuilder builder = new StringBuilder();
        builder.append(PApp.getApp().getString(R.string.hint_rate_us_tip));
        txtTip.setText(AndroidP.fromHtml(builder.toString()));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        // Width is 90% of the screen width, e.g. 1080 pixels gives 972.
        lp.width = (int) (App.INSTANCE.getScreenWidth() * 0.9f);
        window.setAttributes(lp);
        if(!AndroidP.isActivityDestroyed(activity)) {
            activity.setShowDialog(dialog);
            dialog.show();
        }
        return true;
    }

    /**
     * Shows how to send feedback by email and offers a button that opens a mail app with the
     * address, subject and diagnostic details filled in.
     */
    public static void showFeedFackDialog(BaseActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);

        final String emailAddress;
        // Without server info the address is empty, which makes the next check fall back to the
        // built-in address.
        if (App.INSTANCE.getAppServerInfo() != null) {
            emailAddress = App.INSTANCE.getAppServerInfo().getFemail();
        } else {
            emailAddress = "";
        }

        String email;
        // The address is taken from the server only when it is non-empty; null or "" both choose
        // the fallback.
        if (!TextUtils.isEmpty(emailAddress)) {
            email = emailAddress;
        } else {
            email = "support@mail.example";
        }
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View v = inflater.inflate(R.layout.common_alert_tip_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        (v.findViewById(R.id.txt_cancel)).setOnClickListener(view -> dialog.dismiss());

        TextView btnSend = (TextView) v.findViewById(R.id.txt_ok);
        XMViewUtil.setText(btnSend, "发邮件");

        v.findViewById(R.id.txt_ok).setOnClickListener(view -> {
            dialog.dismiss();
            //调用系统发送邮件
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:"));
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            data.putExtra(Intent.EXTRA_SUBJECT, XMViewUtil.localeString("反馈建议"));
            // The body starts with a separator line and a note, followed by the app parameters
            // formatted for email, so support receives the device and app context.
            data.putExtra(Intent.EXTRA_TEXT,
                    XMViewUtil.localeString("-------------------------------------------------------\n请您保留下面内容，以便我们能快速定位问题\n"
                            + App.INSTANCE.getBaseAppParams().toEmail()));
            UriHelper.startActivitySafty(activity, data);
        });
        TextView txtTip = (TextView) v.findViewById(R.id.txt_tip);
        StringBuilder builder1 = new StringBuilder();
        // The address is inserted into HTML wrapped in a red font tag, and the whole text is
        // localized before being rendered as HTML.
        builder1.append(XMViewUtil.localeString("您好，<br/>目前我们暂时仅支持邮件:<font color=#ff0000>"
                + email + "</font>形式接收您的建议和疑问。<br/>您的所有问题我们会在<font color=#ff0000>24</font>小时内处理和解决！请耐心等待，感谢您的支持与理解。"));
        XMViewUtil.setText(txtTip, AndroidP.fromHtml(builder1.toString()));
        // Left alignment keeps the several lines of the message ranged to the left instead of
        // taking the layout's default gravity.
        txtTip.setGravity(Gravity.LEFT);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (App.INSTANCE.getScreenWidth() * 0.9f);
        window.setAttributes(lp);
        if(!AndroidP.isActivityDestroyed(activity)) {
            activity.setShowDialog(dialog);
            dialog.show();
        }
    }

    /**
     * Offers up to four API server lines as radio buttons and applies the chosen one on confirm.
     * Cancelling by back or outside touch calls onCanceled, and confirming calls onChangeServer.
     */
    public static void showRevertApiServerDialog(final BaseActivity activity, @Nullable final
    ChangeServerListener serverListener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(App.INSTANCE
                .getApplicationContext());
        View v = inflater.inflate(R.layout.ss_exchange_server_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A cancel listener runs only for back or outside-touch cancels; dismissing from the
        // confirm button does not call onCanceled.
        dialog.setOnCancelListener(dialog1 -> {
            if (serverListener != null) {
                serverListener.onCanceled();
            }
        });
        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.rg_server);
        final RadioButton rg_server1 = (RadioButton) v.findViewById(R.id.rg_server1);
        final RadioButton rg_server2 = (RadioButton) v.findViewById(R.id.rg_server2);
        final RadioButton rg_server3 = (RadioButton) v.findViewById(R.id.rg_server3);
        final RadioButton rg_server4 = (RadioButton) v.findViewById(R.id.rg_server4);

        final AppServerConfig apiConfig = App.INSTANCE.loadCacheApiConfig();
        ApiConfig currentApiConfig = WellevelRepo.getWorkingWellevelRepo().getApiConfig();
        ApiConfig downloadApiConfig = WellevelRepo.getDownloadBikoRepo().getApiConfig();
        // Works on a copy, so the removals below leave the cached config list unchanged.
        List<ApiConfig> apiConfigList = new ArrayList<>(apiConfig.getConfigList());
        // The current config is put first when the cache lacks it. The download repo's config is
        // removed afterwards, so if the two are equal the current one is dropped as well.
        if (!apiConfigList.contains(currentApiConfig)) {
            apiConfigList.add(0, currentApiConfig);
        }
        apiConfigList.remove(downloadApiConfig);
        // Entries are taken from the front into four fixed slots in order. Example: [A current, B,
        // C] gives slot 1 labelled busy and checked, slots 2 and 3 plain, and slot 4 hidden. Any
        // entries beyond four are not shown.
        int index = 1;
        if (!apiConfigList.isEmpty()) {
            final ApiConfig config = apiConfigList.remove(0);
            if (config.equals(currentApiConfig)) {
                XMViewUtil.setText(rg_server1, "线路" + index + "(繁忙)");
            } else {
                XMViewUtil.setText(rg_server1, "线路" + index);
            }
            ++index;
            rg_server1.setTag(config);
            // The checked-change listener is attached only after these calls, so the initial check
            // does not store a config on the group. Confirming without picking another line
            // therefore applies nothing.
            rg_server1.setChecked(config.equals(currentApiConfig));
        } else {
            rg_server1.setVisibility(View.GONE);
        }

        if (!apiConfigList.isEmpty()) {
            final ApiConfig config = apiConfigList.remove(0);
            if (config.equals(currentApiConfig)) {
                XMViewUtil.setText(rg_server2, "当前线路"+ index + "(繁忙)");
            } else {
                XMViewUtil.setText(rg_server2, "线路" + index);
            }
            ++index;
            rg_server2.setTag(config);
            rg_server2.setChecked(config.equals(currentApiConfig));
        } else {
            rg_server2.setVisibility(View.GONE);
        }

        if (!apiConfigList.isEmpty()) {
            final ApiConfig config = apiConfigList.remove(0);
            if (config.equals(currentApiConfig)) {
                XMViewUtil.setText(rg_server3, "当前线路"+ index + "(繁忙)");
            } else {
                XMViewUtil.setText(rg_server3, "线路" + index);
            }
            ++index;
            rg_server3.setTag(config);
            rg_server3.setChecked(config.equals(currentApiConfig));
        } else {
            rg_server3.setVisibility(View.GONE);
        }

        if (!apiConfigList.isEmpty()) {
            final ApiConfig config = apiConfigList.remove(0);
            if (config.equals(currentApiConfig)) {
                XMViewUtil.setText(rg_server4, "当前线路" + index + "(繁忙)");
            } else {
                XMViewUtil.setText(rg_server4, "线路" + index);
            }
            rg_server4.setTag(config);
            rg_server4.setChecked(config.equals(currentApiConfig));
        } else {
            rg_server4.setVisibility(View.GONE);
        }

        // Stores the ApiConfig tagged on the newly checked button as the group's tag, which the
        // confirm button reads; an unknown id leaves the previous tag in place.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            ApiConfig config = null;
            switch (i) {
                case R.id.rg_server1:
                    config = (ApiConfig) rg_server1.getTag();
                    break;
                case R.id.rg_server2:
                    config = (ApiConfig) rg_server2.getTag();
                    break;
                case R.id.rg_server3:
                    config = (ApiConfig) rg_server3.getTag();
                    break;
                case R.id.rg_server4:
                    config = (ApiConfig) rg_server4.getTag();
                    break;
                default:
                    break;
            }
            if (config != null) {
                radioGroup.setTag(config);
            }
        });

        // Confirm always dismisses, applies the stored config only if one was picked, and then
        // notifies onChangeServer even when nothing changed.
        v.findViewById(R.id.txt_vip).setOnClickListener(view -> {
            ApiConfig config = null;
            if (radioGroup.getTag() != null && radioGroup.getTag() instanceof ApiConfig) {
                config = (ApiConfig) radioGroup.getTag();
            }
            dialog.dismiss();
            if (config != null) {
                App.INSTANCE.updateApiConfig(config);
            }
            if (serverListener != null) {
                serverListener.onChangeServer();
            }
        });

        // With the cancel button hidden, the dialog closes only through confirm or a back or
        // outside-touch cancel.
        v.findViewById(R.id.txt_cancel).setVisibility(View.GONE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth() - 80;
        window.setAttributes(lp);
        if(!AndroidP.isActivityDestroyed(activity)) {
            activity.setShowDialog(dialog);
            dialog.show();
        }
    }

    /**
     * Offers a reward ad. A reward type of "diamonds" selects the diamond-specific button and
     * message; any other type, including null or empty, selects the video wording. The amount is
     * formatted into the message.
     */
    public static void showRewardTipDialog(final BaseActivity activity, @NonNull XRewardAdV2 rewardAd, @NonNull AlertDialogListener alertDialogListener) {
        String rewardType = rewardAd.getRewardType();
        int amount = rewardAd.getAmount();
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View v = inflater.inflate(R.layout.common_alert_tip_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        (v.findViewById(R.id.txt_cancel)).setOnClickListener(view -> {
            dialog.dismiss();
            if (alertDialogListener != null) {
                alertDialogListener.onCancel();
            }
        });

        TextView btnRewardAd = ((TextView) v.findViewById(R.id.txt_ok));

        if (!TextUtils.isEmpty(rewardType) && rewardType.equals("diamonds")) {
            btnRewardAd.setText(R.string.hint_mx_start_reward);
        } else {
            btnRewardAd.setText(R.string.view_video);
        }
        v.findViewById(R.id.txt_ok).setOnClickListener(view -> {
            dialog.dismiss();
            if (alertDialogListener != null) {
                alertDialogListener.onOk();
            }
        });

        TextView txtTip = ((TextView) v.findViewById(R.id.txt_tip));

        if (!TextUtils.isEmpty(rewardType) && rewardType.equals("diamonds")) {
            // The amount is the single format argument, so the resource string's placeholder
            // receives the reward count.
            txtTip.setText(AndroidP.fromHtml(String.format(App.INSTANCE.getResources().getString(R.string.xw_earn_diamond_vip_tip), amount)));
        } else {
            txtTip.setText(AndroidP.fromHtml(String.format(App.INSTANCE.getResources().getString(R.string.view_reward_video_ad_tip), amount)));
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (App.INSTANCE.getScreenWidth() * 0.9f);
        window.setAttributes(lp);
        if (!AndroidP.isActivityDestroyed(activity)) {
            activity.setShowDialog(dialog);
            dialog.show();
        }
    }

    /**
     * Shows release notes with an update button. Mode 1 forces the update: there is no cancel
     * button, the dialog cannot be cancelled, and OK leaves it open. Every other mode lets the
     * user dismiss it.
     */
    public static void showUpdateDialog(final BaseActivity activity, @NonNull AppInfoDao appInfoDao) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View v = inflater.inflate(R.layout.common_alert_tip_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (appInfoDao.getMode() == 1) {
            (v.findViewById(R.id.txt_cancel)).setVisibility(View.GONE);
            // Together with the hidden cancel button, blocking outside touch and back leaves no
            // way to close the dialog in forced mode.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            (v.findViewById(R.id.txt_cancel))
                    .setOnClickListener(view -> {
                        dialog.dismiss();
                        UEvt.logEvent("evt_user_upgrade_cancel");
                    });
        }
        XMViewUtil.setText((TextView) v.findViewById(R.id.txt_ok), "现在去更新");
        v.findViewById(R.id.txt_ok).setOnClickListener(view -> {
            // In forced mode the dialog stays up after OK, so returning to the app still shows it.
            if(appInfoDao.getMode() != 1) {
                dialog.dismiss();
            }
            // An upflag of 0 opens the store URI, 1 opens the web URL, and any other value
            // launches nothing.
            if (appInfoDao.getUpflag() == 0) {
                Uri uri = Uri.parse(appInfoDao.getGpUri());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    UriHelper.startActivitySafty(activity, intent);
                    UEvt.logEvent("evt_user_upgrade_ok_gp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (appInfoDao.getUpflag() == 1) {
                UriHelper.startActivityForUri(activity, appInfoDao.getWebUrl());
                UEvt.logEvent("evt_user_upgrade_ok_web");
            }
        });
        TextView txtTip = (TextView) v.findViewById(R.id.txt_tip);
        // The release notes arrive as HTML; setTextSize with a plain float uses sp, so the text is
        // 14sp.
        txtTip.setText(AndroidP.fromHtml(appInfoDao.getHtmlLog()));
        txtTip.setTextSize(14.0f);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (App.INSTANCE.getScreenWidth() * 0.9f);
        window.setAttributes(lp);
        if(!AndroidP.isActivityDestroyed(activity)) {
            activity.setShowDialog(dialog);
            dialog.show();
        }
    }

    /**
     * The ChangeSourceable is cast to both Context and Activity, so callers must pass an Activity
     * that implements it. The list shows the cached chapter URLs plus one trailing external-source
     * row.
     */
    public static void showChangeSourceDialog(final ChangeSourceable changeSourceable, @Nullable ChapterContentCache currentMeidaSource) {
        Context context = (Context) changeSourceable;
        final Dialog dialog = new Dialog(context, R.style.dialog_noboder);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.base_get_source_list_dialog, null);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChapterSourceAdapter adapter = new ChapterSourceAdapter(currentMeidaSource, new ChapterUrlOnClickListener() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                // Runs after the dismiss at click time, when the activity may already be gone; the
                // source switch is then skipped.
                if (changeSourceable == null || AndroidP.isActivityDestroyed((Activity) changeSourceable)) {
                    return;
                }
                // A ChapterUrl row switches to that source, while the trailing placeholder row
                // opens the external-source dialog.
                if (data instanceof ChapterUrl) {
                    changeSourceable.doChangeSource((ChapterUrl) data);
                } else {
                    changeSourceable.showOpenChangeSourceDialog();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // The divider is one unit thick; at night its colour is mostly transparent with alpha
        // 0x22, and by day an opaque light grey.
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instance(1, AppSettings.getInstance().isNightMode() ? 0x22cccccc : 0xffe2e2e2));
        adapter.notifyDataSetChanged();
        v.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        v.findViewById(R.id.iv_close).setOnClickListener(v1 -> dialog.dismiss());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (0.85f * App.INSTANCE.getScreenWidth());
        // The window takes 85% of screen width and 80% of height, e.g. 1080x2000 gives 918x1600.
        lp.height = (int) (0.80f * App.INSTANCE.getScreenHeight());
        window.setAttributes(lp);
        if(!AndroidP.isActivityDestroyed((Activity) changeSourceable)) {
            dialog.show();
        }
    }

    /**
     * Receives the item bound to the tapped row, which is either a ChapterUrl or the trailing
     * placeholder Object.
     */
    private interface ChapterUrlOnClickListener {
        void onClick(Object data);
    }

    /**
     * Rows are the distinct non-null chapter URLs in cache order, duplicates removed by equals,
     * plus one placeholder. The count is therefore at least one, even with a null cache.
     */
    private static class ChapterSourceAdapter extends RecyclerView.Adapter<ChapterSourceViewHolder> {
        ChapterUrlOnClickListener listener;
        /**
         * Normalised to "" when absent, so the comparison in onBindViewHolder never works on null.
         */
        String currentUrl = "";
        List<Object> items = new ArrayList<>();

        ChapterSourceAdapter(@Nullable ChapterContentCache chapterContent, ChapterUrlOnClickListener listener) {
            if (chapterContent != null) {
                // Null entries and duplicates are skipped, so two equal URLs in the cache give a
                // single row.
                for (ChapterUrl url : chapterContent.chapterurllist) {
                    if (url != null && !items.contains(url)) {
                        items.add(url);
                    }
                }
            }
            // trailing entry that stands for the external source option
            items.add(new Object());
            if (chapterContent != null) {
                this.currentUrl = chapterContent.currentchapterurl;
            }
            if (this.currentUrl == null) {
                this.currentUrl = "";
            }
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports type 1, so onCreateViewHolder always takes its inflate branch.
            return 1;
        }

        @Override
        public ChapterSourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 1) {
                View v = LayoutInflater.from(App.INSTANCE).inflate(R.layout.dialog_chapter_source_item_layout, null);
                v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ChapterSourceViewHolder viewHolder = new ChapterSourceViewHolder(v);
                // The holder's data is read at click time, so a recycled holder reports the item
                // it was bound to last.
                v.setOnClickListener(v1 -> listener.onClick(viewHolder.data));
                return viewHolder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ChapterSourceViewHolder holder, int position) {
            String title;
            boolean selected = false;
            if (items.get(position) instanceof ChapterUrl) {
                ChapterUrl chapterUrl = (ChapterUrl) items.get(position);
                // Rows are numbered from one by position, e.g. the first row is titled "源址：1". A
                // row is marked selected when its URL matches the current one, ignoring case.
                title = "源址：" + (position + 1);
                if (currentUrl != null && currentUrl.equalsIgnoreCase(chapterUrl.chapterurl)) {
                    selected = true;
                }
                holder.setData(title, chapterUrl, selected);
            } else {
                // The placeholder row has a fixed label and is never marked selected.
                holder.setData("源:阿拉丁", items.get(position), selected);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Caches the row's views and keeps the bound item in data so the click handler can pass it on.
     */
    private static class ChapterSourceViewHolder extends RecyclerView.ViewHolder {
        private View indicator;
        private TextView txtName;
        private TextView txtDesc;
        Object data;

        public ChapterSourceViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.v_indicator);
            txtName = (TextView) itemView.findViewById(R.id.txt_title);
            txtDesc = (TextView) itemView.findViewById(R.id.txt_title_desc);
        }

        /**
         * Stores the item and sets the indicator and background from selected. The placeholder row
         * then gets the selected grey background and a visible description, while URL rows hide
         * the description.
         */
        public void setData(String title, Object data, boolean selected) {
            this.data = data;
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            itemView.setBackgroundColor(selected ? 0Xffebebeb : 0XfffaFAFA);
            XMViewUtil.setText(txtName, title);
            if (data instanceof ChapterUrl) {
                txtDesc.setVisibility(View.GONE);
            } else {
                itemView.setBackgroundColor(0Xffebebeb);
                txtDesc.setVisibility(View.VISIBLE);
                XMViewUtil.setText(txtDesc,
                        "说明：\n1、阿拉丁资源属于站外资源 \n2、切换至其他源，原有源的离线章节内容不可用。");
            }
        }
    }

    /**
     * Callback pair for the reward tip dialog: onOk comes from its OK button and onCancel from its
     * cancel button.
     */
    public interface AlertDialogListener {
        void onOk();

        void onCancel();
    }

    /**
     * Callback pair for the server dialog: onChangeServer follows confirm and onCanceled follows a
     * back or outside-touch cancel.
     */
    public interface ChangeServerListener {
        void onChangeServer();

        void onCanceled();
    }
}
