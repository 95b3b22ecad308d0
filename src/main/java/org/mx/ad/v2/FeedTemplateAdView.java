/*
 * Loads AdMob native ads through an AdLoader, queues them, and shows one at a time in a native
 * TemplateView that a subclass supplies. loadAd requests a batch. Each delivered ad goes through
 * onNativeAdLoaded into adData and out to every registered FeedAdCallback, and render later moves
 * the oldest queued ad into the template. The constructor inflates getLayoutId before it calls
 * getTemplateView, so subclasses must return a view that exists in that layout. After onDestroy,
 * queued ads are released, and any ad that still arrives is destroyed instead of kept.
 */
package org.mx.ad.v2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FeedTemplateAdView extends FrameLayout {
    private String AD_UNIT_ID;

    private TemplateView template;
    private Activity activity;

    private volatile boolean isVisibilty = false;
    /**
     * Iteration over this synchronized list is wrapped in synchronized (callbacks), which the list
     * wrapper requires for a consistent traversal.
     */
    private final List<FeedAdCallback> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds ads that have loaded but not yet been rendered, oldest first; render takes from index
     * 0.
     */
    private final List<UnifiedNativeAd> adData = Collections.synchronizedList(new ArrayList<>());
    private boolean isDestroyed = false;
    private AdLoader adLoader;
    public FeedTemplateAdView(Activity activity, String ad_id) {
        // The view and its inflater use the application context; the activity is kept only to
        // build the AdLoader.
        super(activity.getApplicationContext());
        LayoutInflater.from(activity.getApplicationContext()).inflate(getLayoutId(), this);
        this.template = getTemplateView();
        this.activity = activity;
        AD_UNIT_ID = ad_id;
    }

    /**
     * Runs once for each ad the loader delivers. When the loader reports no more ads in flight, it
     * is cleared, which lets the next loadAd build a new one.
     */
    private void onNativeAdLoaded(UnifiedNativeAd ad) {
        // A destroyed view or a cleared loader means nothing will render this ad, so it is
        // released at once.
        if (isDestroyed || adLoader == null) {
            ad.destroy();
            return;
        }
        adData.add(ad);
        synchronized (callbacks) {
            for (FeedAdCallback callback : callbacks) {
                callback.onFeedAdDataLoaded(ad);
            }
        }
        if (adLoader.isLoading()) {
            return;
        }
        adLoader = null;
    }

    public void addCallback(final FeedAdCallback callback) {
        if (callback == null) {
            return;
        }
        // Removing first keeps each callback registered only once; a callback that is added again
        // moves to the end of the notify order.
        callbacks.remove(callback);
        callbacks.add(callback);
    }

    public abstract TemplateView getTemplateView();

    public abstract int getLayoutId();

    public boolean hasLoaded() {
        return !adData.isEmpty();
    }

    public void hide() {
        isVisibilty = false;
    }

    /**
     * Returns true while any ad is queued or while the loader is still fetching. For example, with
     * one unrendered ad queued this returns true, and loadAd sends no request.
     */
    public boolean isLoading() {
        if (adData.isEmpty()) {
            if (adLoader != null && adLoader.isLoading()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public void loadAd() {
        loadAd(3);
    }

    public void onDestroy() {
        // Set first so that ads arriving later are destroyed in onNativeAdLoaded rather than
        // queued.
        isDestroyed = true;
        for (UnifiedNativeAd d : adData) {
            d.destroy();
        }
        if (template != null) {
            template.destroyNativeAd();
        }
        template = null;
        callbacks.clear();
        adData.clear();
        activity = null;
        adLoader = null;
        isVisibilty = false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void removeCallback(FeedAdCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
    }

    /**
     * Returns false when the view is destroyed or nothing is queued. Otherwise it moves the oldest
     * queued ad into the template with a white main background, releasing the ad the template held
     * before.
     */
    public boolean render() {
        if (isDestroyed) {
            return false;
        }
        isVisibilty = true;

        UnifiedNativeAd nativeAd;
        synchronized (this) {
            if (adData.isEmpty()) {
                return false;
            } else {
                nativeAd = adData.remove(0);
            }
        }

        ColorDrawable background = new ColorDrawable(Color.WHITE);
        NativeTemplateStyle styles = new
                NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();


        if (template != null) {
            template.destroyNativeAd();
            template.setStyles(styles);
            template.setNativeAd(nativeAd);
        }
        return true;
    }

    /**
     * times is the number of ads requested in one batch; the call does nothing while isLoading is
     * true.
     */
    public void loadAd(final int times){
        if (isLoading()) {
            return;
        }
        adLoader = null;
        AdLoader.Builder builder = new AdLoader.Builder(this.activity, AD_UNIT_ID);
        adLoader = builder.forUnifiedNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // A click and leaving the app both reach callbacks as
                        // onFeedAdLeftApplication.
                        for (FeedAdCallback c : callbacks) {
                            c.onFeedAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // The error code goes to each callback unchanged; no retry is made here.
                        synchronized (callbacks) {
                            for (FeedAdCallback c : callbacks) {
                                c.onFeedAdDataFailed(i);
                            }
                        }
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        synchronized (callbacks) {
                            for (FeedAdCallback c : callbacks) {
                                c.onFeedAdLeftApplication();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), times);
    }
}
