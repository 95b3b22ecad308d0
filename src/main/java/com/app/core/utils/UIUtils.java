/*
 * Converts dp and sp to pixels with the system display metrics, so callers need no Context.
 */
package com.app.core.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions on the device's display metrics.
 */
public final class UIUtils {
    public static int dp2px(float dp) {
        // Rounded to the nearest pixel: 10.3 dp at density 1.5 is 15.45, giving 15.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static float sp2px(float sp) {
        // Unlike dp2px, the result is left unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }
}
