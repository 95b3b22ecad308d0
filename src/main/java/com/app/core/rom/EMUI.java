package com.app.core.rom;

import android.app.Application;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;

/**
 * Notch support on Huawei EMUI (Android 8.x), through the vendor's own classes.
 */
public final class EMUI {
    /** LayoutParamsEx flag that lets the window draw into the notch area. */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotch(Window window) {
        try {
            Class<?> c = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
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
            return app != null && Settings.Secure.getInt(app.getContentResolver(), "display_notch_status", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static void useNotchArea(Window window, boolean isUseNotch) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> c = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> ctor = c.getConstructor(WindowManager.LayoutParams.class);
            Object ex = ctor.newInstance(lp);
            c.getMethod(isUseNotch ? "addHwFlags" : "clearHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
