// Stand-in for Google Mobile Ads (AdMob): the stand-in never fails, so no error is made.
package com.google.android.gms.ads;

public class AdError {
}
