// Stand-in for Google Mobile Ads (AdMob): a native ad with no assets; TemplateView shows a placeholder.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
