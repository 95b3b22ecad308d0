/*
 * Listener that FeedTemplateAdView notifies of each loaded native ad, of load errors, and of
 * clicks.
 */
package org.mx.ad.v2;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface FeedAdCallback {
    void onFeedAdLeftApplication();
    void onFeedAdDataFailed(int errorCode);
    void onFeedAdDataLoaded(final UnifiedNativeAd data);
}
