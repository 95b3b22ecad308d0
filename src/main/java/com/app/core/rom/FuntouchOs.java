package com.app.core.rom;

import android.view.Window;

/**
 * Notch detection on vivo Funtouch OS (Android 8.x).
 */
public final class FuntouchOs {
    /** FtFeature id of the notch. */
    private static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotch(Window window) {
        try {
            Class<?> c = window.getContext().getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }
}
