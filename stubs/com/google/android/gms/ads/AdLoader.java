// Stand-in for Google Mobile Ads (AdMob).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Like a test ad unit, loadAds(request, n) delivers n native ads one at a time on the main looper.
 */
public final class AdLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private int pending;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        pending += maxNumberOfAds;
        for (int i = 0; i < maxNumberOfAds; i++) {
            main.post(() -> {
                pending--;
                if (nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                }
            });
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

        /**
         * The context and ad unit id are ignored.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        /**
         * The listener is dropped, so no AdListener callback ever runs, unlike in the SDK.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener);
        }
    }
}
