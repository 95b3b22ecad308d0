/*
 * Writes error messages to the Android log under one tag.
 */
package com.app.core.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        // A null message is logged as the text "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
