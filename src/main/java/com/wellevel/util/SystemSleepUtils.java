/*
 * Captures the system screen-off timeout once and later writes it back, so callers can change the
 * timeout in between. setSystemSleepTime must be called before restoreSleepTime, and the static
 * flags record whether a value was captured. On API 23 and up, both steps need write-settings
 * permission and do nothing without it.
 */
package com.wellevel.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * <p>系统休眠状态</p>
 */
public class SystemSleepUtils {
    /**
     * 获取系统休眠时间
     **/
    private static int SLEEPTIME = -1;
    /**
     * Cleared when capture throws; after that, restore does nothing on API 23 and up, while the
     * older-API branch does not check it.
     */
    private static boolean isFlag = true;
    private static  boolean isGetedInit = false;

    public static void restoreSleepTime(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFlag&&isGetedInit) {
                    if (Settings.System.canWrite(context)) {
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT, SLEEPTIME);
                        // Clearing the flag lets the next setSystemSleepTime capture a fresh
                        // value; the older-API branch leaves it set, so later captures are skipped
                        // there.
                        isGetedInit = false;
                    }
                }
            } else {
                // Below API 23 no permission check is made; a captured value is required.
                if (isGetedInit) {
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT, SLEEPTIME);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSystemSleepTime(Context context) {
        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!isGetedInit) {
                    if (Settings.System.canWrite(context)) {
                        // getInt without a default throws when the setting is absent; the catch
                        // below then disables restoring.
                        SLEEPTIME = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        isGetedInit = true;
                    }else{
                        /***没有权限***/
                    }
                }

            } else {
                if (!isGetedInit) {
                    SLEEPTIME = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                    isGetedInit = true;
                }
            }
        } catch (Exception e) {
            isFlag = false;
            e.printStackTrace();
        }

    }
}
