/*
 * Wraps the shared GoogleBillingUtil instance for one FragmentActivity. init registers a listener
 * and builds the client. When the library reports it is ready, the helper asks it to query and
 * consume in-app purchases. The returned purchase list is then processed off the caller's thread:
 * subscriptions are acknowledged, one-time items are consumed, and one SKU grants VIP. Only after
 * that is the helper marked initialized and the caller told through onSetUpSuccess. Queries and
 * purchases are refused until then, and destroy clears the activity, billing util and listener.
 */
package com.wellevel.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.RxUtil;
import com.aws.dao.AppUserDao;
import com.aws.ddb.DDBUtil;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.db.AppDBUser;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.wellevel.util.ToastUtil;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.tjbaobao.gitee.billing.OnGoogleBillingListener;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * google play 支付助手
 */
public class GPPayHelper {

    protected FragmentActivity activity;
    protected GoogleBillingUtil billingUtil;

    /**
     * Becomes true only once a purchase list has been processed; init, destroy and a post-init
     * processing error set it back to false. Billing callbacks read it, which is why it is
     * volatile.
     */
    private volatile boolean isInited = false;
    /**
     * Checked by isActivited, so once destroy sets it, every billing callback that checks activity
     * state stops forwarding to the listener.
     */
    private volatile boolean isDestroyed = false;
    private onGPHelperListener listener;
    private boolean isRecheckState;

    /**
     * Each call returns a new, uninitialized helper; init must be called before any query or
     * purchase.
     */
    public static GPPayHelper build(FragmentActivity activity) {
        return new GPPayHelper(activity);
    }

    private GPPayHelper(FragmentActivity activity) {
        this.activity = activity;
    }


    public void destroy() {
        // Set before tearing down so callbacks arriving during destroy already see the helper as
        // inactive.
        isDestroyed = true;
        if (billingUtil != null) {
            // Runs while activity is still set, because the next lines null it.
            billingUtil.onDestroy(activity);
        }
        isInited = false;
        billingUtil = null;
        activity = null;
        listener = null;
    }


    /**
     * Replaces any previous listener. Readiness arrives later through onBillingPreared and
     * onQueryPurchaseListInApp, so isInited stays false when this returns.
     */
    public void init(onGPHelperListener listener) {
        isDestroyed = false;
        isInited = false;
        this.listener = listener;
        billingUtil = GoogleBillingUtil.getInstance();
        billingUtil.addOnGoogleBillingListener(activity, new OnMyGoogleBillingListener())
                .build(activity);
    }


    /**
     * 在app中是否已经开启
     */
    public synchronized boolean isActivited() {
        // True only while not destroyed, the billing util exists, and the activity is non-null and
        // not destroyed according to AndroidP.
        return !isDestroyed && billingUtil != null && activity != null && !AndroidP.isActivityDestroyed(activity);
    }

    /**
     * 是否已经完全初始化
     * 前提是app中已经开启
     *
     * @return true 表示初始化完，可以做任何操作实例：查询，购买
     */
    public synchronized boolean isInited() {
        // Queries and purchases use this check, so they work only after the first purchase list
        // has been handled, not merely after the client connects.
        return isInited && isActivited();
    }


    /**
     * Results come back asynchronously through onQuerySuccess with type INAPP. If the helper is
     * not ready, onQueryFailed is called synchronously instead.
     */
    public void onQueryInAppSkuDetails(List<String> mInAppSkuList) {
        if (isInited()) {
            billingUtil.queryInventory(activity, BillingClient.SkuType.INAPP, mInAppSkuList);
        } else {
            if (listener != null) {
                listener.onQueryFailed();
            }
        }
    }

    public void onQuerySubSkuDetails(List<String> mSubsSkuList) {
        if (isInited()) {
            billingUtil.queryInventory(activity, BillingClient.SkuType.SUBS, mSubsSkuList);
        } else {
            if (listener != null) {
                listener.onQueryFailed();
            }

        }
    }

    /**
     * The return value is the library's answer to starting the purchase flow, not the purchase
     * outcome, which arrives through onFail or the purchase list. Each attempt logs either a start
     * event or a start-failed event.
     */
    public boolean purchaseInApp(@NonNull SkuDetails skuDetails) {
        if (skuDetails == null) return false;
        if (isInited()) {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails.getSku());
            params.put("sku_type", skuDetails.getType());
            UEvt.logEvent("evt_user_buy_sku_start", params);
            return billingUtil.purchaseInApp(activity, skuDetails.getSku());
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails.getSku());
            UEvt.logEvent("evt_user_buy_sku_start_failed", params);
            return false;
        }
    }

    /**
     * A null or empty SKU returns false without logging any event.
     */
    public boolean purchaseSubs(@NonNull String skuDetails) {
        if (TextUtils.isEmpty(skuDetails)) return false;
        if (isInited()) {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails);
            params.put("sku_type", BillingClient.SkuType.SUBS);
            UEvt.logEvent("evt_user_buy_sku_start", params);
            return billingUtil.purchaseSubs(activity, skuDetails);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails);
            params.put("sku_type", BillingClient.SkuType.SUBS);
            UEvt.logEvent("evt_user_buy_sku_start_failed", params);
            return false;
        }

    }

    public boolean purchaseInApp(@NonNull String skuDetails) {
        if (TextUtils.isEmpty(skuDetails)) return false;
        if (isInited()) {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails);
            params.put("sku_type", BillingClient.SkuType.INAPP);
            UEvt.logEvent("evt_user_buy_sku_start", params);
            return billingUtil.purchaseInApp(activity, skuDetails);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails);
            params.put("sku_type", BillingClient.SkuType.INAPP);
            UEvt.logEvent("evt_user_buy_sku_start_failed", params);
            return false;
        }
    }

    public boolean purchaseSubs(@NonNull SkuDetails skuDetails) {
        if (skuDetails == null) return false;
        if (isInited()) {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails.getSku());
            params.put("sku_type", skuDetails.getType());
            UEvt.logEvent("evt_user_buy_sku_start", params);
            return billingUtil.purchaseSubs(activity, skuDetails.getSku());
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("sku", skuDetails.getSku());
            params.put("sku_type", skuDetails.getType());
            UEvt.logEvent("evt_user_buy_sku_start_failed", params);
            return false;
        }

    }

    /**
     * Callbacks come from the billing listener below; onSetUpSuccess fires each time isInited goes
     * from false to true.
     */
    public interface onGPHelperListener {
        void onQueryFailed();

        void onQuerySuccess(String type, List<SkuDetails> list);

        void onPurchaseFailed();

        void onGPSetupFailed(String errorMsg);

        void onSetUpSuccess();
    }


    private class OnMyGoogleBillingListener extends OnGoogleBillingListener {

        /**
         * Every error is logged under two event names with the tag code. A toast appears only for
         * the SETUP tag, when notifyToUser is set and the helper is initialized; it is posted to
         * the UI thread.
         */
        @Override
        public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean notifyToUser) {
            Map<String, Object> params = new HashMap<>();
            params.put("code", String.valueOf(tag.tag));
            UEvt.logEvent("gp_init_error", params);
            UEvt.logEvent("evt_user_billing_init_error", params);
            if (notifyToUser && isInited()) {
                if (activity != null && !isDestroyed) {
                    activity.runOnUiThread(() -> {
                        if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                            String str = "您好，没有合适版本的Google服务，可能导致您无法正确付费。";
                            ToastUtil.showToast(str);
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean notifyToUser) {
            // PURCHASE failures go to onPurchaseFailed, COMSUME failures are not forwarded, and
            // any other tag becomes onGPSetupFailed with an empty message. The failure event is
            // logged only when notifyToUser is set and the helper is active.
            if (notifyToUser && isActivited()) {
                if (listener != null) {
                    if (tag.equals(GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE)) {
                        listener.onPurchaseFailed();
                    } else if (!tag.equals(GoogleBillingUtil.GoogleBillingListenerTag.COMSUME)) {
                        listener.onGPSetupFailed("");
                    }

                }
                Map<String, Object> params = new HashMap<>();
                params.put("code", String.valueOf(responseCode));
                UEvt.logEvent("evt_user_billing_init_failed", params);
            }
        }


        @Override
        public void onQuerySuccess(@NonNull String skuType, @NonNull List<SkuDetails> skuDetailsList, boolean isSuccess) {
            // Results that fail or arrive before initialization are dropped, so the caller then
            // gets neither onQuerySuccess nor onQueryFailed.
            if (isSuccess && isInited()) {
                if (listener != null) {
                    listener.onQuerySuccess(skuType, skuDetailsList);
                }
            }
        }

        @Override
        public void onQueryPurchaseListInApp(List<Purchase> purchasesList, boolean isSuccess) {
            if (isActivited()) {
                // The loop below saves user data, so it runs inside RxUtil.IO2Main; the subscribe
                // callbacks then decide whether setup succeeded.
                RxUtil.IO2Main((ObservableEmitter<Boolean> emitter) -> {
                    if (purchasesList != null) {
                        for (Purchase purchase : purchasesList) {

                            //1 代表已购买
                            if (purchase.getPurchaseState() == 1) {
                                // A SKU containing "_sub_" counts as a subscription and is only
                                // acknowledged, and only once. Any other SKU is consumed so it can
                                // be bought again; for example, "item_vip_super" has no "_sub_",
                                // so it is consumed and then grants VIP below.
                                if (purchase.getSku().contains("_sub_")) {
                                    //说明是订阅服务，确认订单
                                    if (!purchase.isAcknowledged()) {
                                        if (billingUtil != null) {
                                            billingUtil.acknowledgePurchase(activity, purchase.getPurchaseToken(), null);
                                        }

                                    }
                                } else {
                                    //说明是内购服务
                                    if (billingUtil != null) {
                                        billingUtil.consumeAsync(activity, purchase.getPurchaseToken(), null);
                                    }
                                    if (purchase.getSku().equals("item_vip_super")) {
                                        // VIP is granted with expiry -1. A failed remote save is
                                        // only printed, and the local user record is still updated
                                        // afterwards.
                                        AppUserDao user = AccountSyncService.getCurrentUser();
                                        user.setVip(true);
                                        user.setVipExpired(-1L);
                                        try {
                                            DDBUtil.saveOrUpdateDDB(user);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        //服务端状态同步之后需要立即更新本地用户信息
                                        App.INSTANCE.dbHelper.createOrUpdateDBUser(AppDBUser.fromAppUserDao(user));

                                    }
                                }
                            }
                        }
                    }
                    // Emitted once the whole list is handled, and also when the list is null, so
                    // setup can still complete with no purchases.
                    emitter.onNext(true);
                }).subscribe((aBoolean) -> {
                    // Only the first successful pass marks the helper initialized. The init-ok
                    // event is logged only when a listener is present.
                    if (isActivited() && !isInited) {

                        {
                            isInited = true;
                            if (listener != null) {
                                listener.onSetUpSuccess();
                                UEvt.logEvent("evt_user_billing_init_ok");
                            }
                        }

                    }
                }, (throwable) -> {
                    //失败状态相关处理
                    if (!isInited) {
                        // An error before initialization still marks the helper ready, so the
                        // caller is not blocked by a failed purchase pass.
                        isInited = true;
                        if (listener != null) {
                            listener.onSetUpSuccess();
                        }
                    } else {
                        // An error after initialization shows a toast if a recheck was pending,
                        // then clears isInited, so queries and purchases are refused until another
                        // purchase list is processed.
                        if (isRecheckState) {
                            ToastUtil.showToast("刷新失败");
                        }
                        isRecheckState = false;
                        isInited = false;
                    }


                });

            }
        }

        /**
         * Acknowledge and consume results are ignored; nothing in this helper waits for them.
         */
        @Override
        public void onAcknowledgePurchaseSuccess(boolean isSuccess) {
            super.onAcknowledgePurchaseSuccess(isSuccess);

        }

        @Override
        public void onConsumeSuccess(@NonNull String token, boolean isSuccess) {

        }

        @Override
        public void onBillingPreared() {
            //工具类内部的状态
            UEvt.logEvent("evt_user_billing_init_ok");
            // Runs only while not yet initialized and not destroyed, so a repeated ready signal
            // does not redo the purchase pass. The helper becomes initialized later, in
            // onQueryPurchaseListInApp.
            if (!isInited && !isDestroyed) {
                GoogleBillingUtil billingUtil = GoogleBillingUtil.getInstance();
                if (billingUtil != null) {
                    billingUtil.queryAndConsumeInAppAsync(tag);
                }
            }

        }
    }
}
