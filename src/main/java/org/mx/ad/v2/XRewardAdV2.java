/*
 * Wraps one AdMob RewardedAd that loadAd fetches and showReward plays, and treats the loaded ad as
 * expired one hour after lastCacheTime. Events go only to the callback at index 0 of
 * adCallBackList, which is the one most recently added. The reward amount and type come from the
 * loaded ad's reward item and start at 20 and noad; setAmount can override the amount reported on
 * success. Closing a shown ad calls loadAd again, so one instance keeps cycling through load, show
 * and reload until onDestroy.
 */
package org.mx.ad.v2;

import android.app.Activity;
import android.content.Context;

import com.wellevel.databrain.fire.UEvt;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XRewardAdV2 implements Serializable {

    private final String AD_UNIT_ID;
    private Activity activity;
    private RewardedAd mRewardViewAd;

    private final List<RewardAdCallback> adCallBackList = Collections.synchronizedList
            (new ArrayList<>());

    /**
     * Starts at construction time and is reset on a successful load, on show, and when the cache
     * expires.
     */
    private volatile long lastCacheTime = System.currentTimeMillis();
    private String rewardType = "noad";
    private int amount = 20;

    /**
     * Blocks overlapping loads; it is cleared when a load result arrives, on expiry, and on
     * destroy.
     */
    boolean isLoading = false;

    private XRewardAdV2(Activity context, String ad_id) {
        this.activity = context;
        AD_UNIT_ID = ad_id;
    }

    public static XRewardAdV2 create(Activity context, String ad_id) {
        return new XRewardAdV2(context, ad_id);
    }

    private final RewardAdCallback getWorkingCallBack() {
        synchronized (adCallBackList) {
            if (!adCallBackList.isEmpty()) {
                return adCallBackList.get(0);
            }
        }
        return null;
    }

    public void addCallBack(final RewardAdCallback callback) {
        if (callback == null) {
            return;
        } else {
            adCallBackList.remove(callback);
            adCallBackList.add(0, callback);
        }
    }

    /**
     * At one hour or more since lastCacheTime, drops the held ad and clears isLoading, so even a
     * load that never reported back stops blocking loadAd. The clock then restarts from now.
     */
    public void checkCacheExpired() {
        boolean isTimeout = (System.currentTimeMillis() - lastCacheTime >= 60 * 60 * 1000);
        if (isTimeout) {
            isLoading = false;
            mRewardViewAd = null;
            lastCacheTime = System.currentTimeMillis();
        }
    }

    public int getAmount() {
        return amount;
    }

    public String getRewardType() {
        return rewardType;
    }

    public boolean isLoaded() {
        checkCacheExpired();
        if (mRewardViewAd != null && mRewardViewAd.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * Returns early while a load is running or while a loaded, unexpired ad is held; otherwise it
     * builds a fresh RewardedAd for the stored activity and AD_UNIT_ID.
     */
    public void loadAd() {
        checkCacheExpired();
        if (isLoading) {
            return;
        }
        if (mRewardViewAd != null && mRewardViewAd.isLoaded()) {
            return;
        }
        mRewardViewAd = null;
        mRewardViewAd = new RewardedAd(this.activity,
                AD_UNIT_ID);
        isLoading = true;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mRewardViewAd.loadAd(adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdFailedToLoad(int i) {
                        // An invalid-request failure is also logged as an analytics event, and
                        // every failure code reaches the working callback through
                        // onRewardLoadFailed.
                        isLoading = false;
                        if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            Map<String,Object> params = new HashMap<>();
                            params.put("ad","xfreward_4");
                            UEvt.logEvent("evt_ad_request_error",params);

                        }
                        isLoading = false;
                        RewardAdCallback callBack = XRewardAdV2.this.getWorkingCallBack();
                        if (callBack != null) {
                            callBack.onRewardLoadFailed(i);
                        }
                    }

                    @Override
                    public void onRewardedAdLoaded() {
                        isLoading = false;
                        // Restarting the clock here makes the one-hour expiry count from the
                        // moment the ad loaded.
                        lastCacheTime = System.currentTimeMillis();

                        RewardAdCallback callBack = XRewardAdV2.this.getWorkingCallBack();
                        RewardedAd rewardedAd = XRewardAdV2.this.mRewardViewAd;
                        // Without a callback, the method returns before reading the reward item,
                        // so amount and rewardType keep their old values.
                        if (callBack == null ||
                                rewardedAd == null) {
                            return;
                        }
                        RewardItem rewardItem = rewardedAd.getRewardItem();
                        // A null reward item resets amount to 20, leaves rewardType unchanged, and
                        // sends no onRewardReady.
                        if (rewardItem == null) {
                            amount = 20;
                        } else {
                            amount = rewardItem.getAmount();
                            rewardType = rewardItem.getType();

                            callBack.onRewardReady();
                        }
                    }
                });
    }

    public void onDestroy() {
        isLoading = false;
        adCallBackList.clear();
        activity = null;
        mRewardViewAd = null;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void removeCallBack(RewardAdCallback callback) {
        if (callback == null) {
            return;
        } else {
            adCallBackList.remove(callback);
        }
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean showReward() {
        // Expiry is checked directly here rather than through checkCacheExpired, so a timed-out ad
        // is dropped but isLoading and lastCacheTime are left unchanged.
        boolean isTimeout = (System.currentTimeMillis() - lastCacheTime >= 60 * 60 * 1000);
        if (mRewardViewAd != null &&
                mRewardViewAd.isLoaded() &&
                !isTimeout
        ) {
            RewardedAdCallback r = new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    // Reloads after each close; loadAd skips the request when a load is running or
                    // a loaded, unexpired ad is still held.
                    loadAd();
                }

                @Override
                public void onRewardedAdFailedToShow(int errCode) {
                    RewardAdCallback callBack = XRewardAdV2.this.getWorkingCallBack();
                    if (callBack != null) {
                        callBack.onRewardLoadFailed(errCode);
                    }
                }

                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    RewardAdCallback callBack = XRewardAdV2.this.getWorkingCallBack();
                    if (callBack != null && rewardItem != null) {
                        // The type comes from the earned item, but the amount is the stored field,
                        // so a value set through setAmount wins over the item's amount.
                        callBack.onRewardSuccess(rewardItem.getType(), amount);
                    }
                }
            };
            // Showing restarts the one-hour clock.
            lastCacheTime = System.currentTimeMillis();
            mRewardViewAd.show(this.activity, r);
            return true;
        } else {
            if (isTimeout) {
                mRewardViewAd = null;
            }
            return false;
        }
    }
}
