/*
 * Keeps a stored high-water mark of wall-clock milliseconds, so a clock set backwards does not
 * make the returned time go back.
 */
package com.wellevel.util;

import android.content.Context;

public final class LocalExpiredDateUtil {

    /**
     * For example, with 2000 stored and the clock at 1500, it returns 2000 without writing; with
     * the clock at 2500, it stores and returns 2500.
     */
    public static long getSystemTime(Context context) {
        // 返回当前时间与已保存时间中较大者
        long curTime = System.currentTimeMillis();
        long s = AppSettings.getInstance().readLong("ExpiredDateUtil_save_time", -1);
        if (s > curTime) {
            return s;
        }
        AppSettings.getInstance().saveLong("ExpiredDateUtil_save_time", curTime);
        return curTime;
    }

    /**
     * Raises the stored mark to now when it is behind, including the unset -1 case; a stored value
     * ahead of the clock is left as is.
     */
    public static void init(Context context) {
        long time = AppSettings.getInstance().readLong("ExpiredDateUtil_save_time", -1);
        if (time < System.currentTimeMillis()) {
            AppSettings.getInstance().saveLong("ExpiredDateUtil_save_time", System.currentTimeMillis());
        }
    }


}
