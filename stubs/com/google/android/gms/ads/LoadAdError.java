// Stand-in for Google Mobile Ads (AdMob): the stand-in never fails to load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
