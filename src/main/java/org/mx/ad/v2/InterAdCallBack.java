package org.mx.ad.v2;

/**
 * Events of an interstitial ad (XFInterAdV2).
 */
public interface InterAdCallBack {
    void onInterAdReady();

    void onInterAdShow();

    void onInterAdClose();
}
