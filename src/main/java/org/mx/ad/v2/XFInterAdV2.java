/*
 * Wraps one AdMob InterstitialAd: loadAdData requests it, isReady and doShowAd check for it and
 * show it, and closing it starts the next request. Listener events go only to the callback at
 * index 0 of interAdCallBackList, which is the one most recently added. A failed load is retried
 * only when enough time has passed since the last request, and every request updates
 * lastRequriedTime.
 */
package org.mx.ad.v2;

import android.content.Context;

import com.wellevel.databrain.fire.UEvt;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XFInterAdV2 implements Serializable {
    private InterstitialAd mInterstitialAd;
    /**
     * Time in milliseconds of the last loadAd call, read by the retry checks and the one-hour
     * refresh check.
     */
    private volatile long lastRequriedTime = 0;
    private final List<InterAdCallBack> interAdCallBackList = Collections.synchronizedList(new ArrayList<>());

    public XFInterAdV2(Context context, String adId) {
        initView(context, adId);
    }

    private final InterAdCallBack getWorkingCallBack() {
        synchronized (interAdCallBackList) {
            if (!interAdCallBackList.isEmpty()) {
                return interAdCallBackList.get(0);
            }
        }
        return null;
    }

    private void initView(Context context, String adId) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Requesting before notifying starts the next ad loading as soon as the shown one
                // closes.
                requestNewInterstitial();

                InterAdCallBack back = getWorkingCallBack();
                if (back != null) {
                    back.onInterAdClose();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A network error retries after 2 minutes and a no-fill after 10, measured from
                // the last request. For example, a no-fill reported 5 seconds after the request
                // gives 5000 ms, which is under 600000, so no retry happens and loading waits for
                // the next loadAdData or close.
                if (i == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    if (System.currentTimeMillis() - lastRequriedTime > 120000) {
                        requestNewInterstitial();
                    }
                } else if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    if (System.currentTimeMillis() - lastRequriedTime > 600000) {
                        requestNewInterstitial();
                    }
                } else if (i == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    {
                        // An invalid request is logged as an analytics event and never retried.
                        Map<String,Object> params = new HashMap<>();
                        params.put("ad","xfterad_4");
                        UEvt.logEvent("evt_ad_request_error",params);
                    }

                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                InterAdCallBack back = getWorkingCallBack();
                if (back != null) {
                    back.onInterAdReady();
                }
            }

            @Override
            public void onAdOpened() {
                InterAdCallBack back = getWorkingCallBack();
                if (back != null) {
                    back.onInterAdShow();
                }
            }
        });
    }

    /**
     * Requests new interstitial.
     */
    private void requestNewInterstitial() {
        // A request goes out when no ad is loaded or the last request is more than an hour old.
        // For example, a loaded ad requested 30 minutes ago (1800000 ms, under 3600000) blocks a
        // new request.
        if (mInterstitialAd != null && (System.currentTimeMillis() - lastRequriedTime > 60 * 60 * 1000
                || !mInterstitialAd.isLoaded())) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            lastRequriedTime = System.currentTimeMillis();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Moving the callback to index 0 makes it the one getWorkingCallBack returns, and removing it
     * first prevents duplicate entries.
     */
    public void addInterAdCallBack(final InterAdCallBack callBack) {
        if (callBack == null) {
            return;
        } else {
            interAdCallBackList.remove(callBack);
            interAdCallBackList.add(0, callBack);
        }
    }

    public boolean doShowAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    public boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void loadAdData() {
        requestNewInterstitial();
    }

    public void onDestroy() {
        // With the ad nulled, isReady and doShowAd return false and no further requests are made.
        interAdCallBackList.clear();
        mInterstitialAd = null;
    }

    public void onPause(Context context) {

    }

    public void onResume(Context context) {

    }

    public void removeInterAdCallBack(InterAdCallBack interAdCallBack) {
        if (interAdCallBack == null) {
            return;
        }
        interAdCallBackList.remove(interAdCallBack);
    }
}
