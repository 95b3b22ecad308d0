package com.app.core.rom;

import android.app.Application;
import android.provider.Settings;
import android.view.Window;

/**
 * Notch support on Xiaomi MIUI (Android 8.x), through the vendor's system properties and window
 * flags.
 */
public final class MIUI {
    /** Window extra flags: draw into the notch, in portrait and in landscape. */
    private static final int FLAGS_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;

    public static boolean hasNotch(Window window) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            return (Integer) sp.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the user chose in the system settings to black out the notch area.
     */
    public static boolean forceHideNotch() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app != null && Settings.Global.getInt(app.getContentResolver(), "force_black", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static void useNotchArea(Window window, boolean isUseNotch) {
        try {
            window.getClass().getMethod(isUseNotch ? "addExtraFlags" : "clearExtraFlags", int.class)
                    .invoke(window, FLAGS_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
