/*
 * Reports a notch when the package manager lists the vendor's screen feature, and false if that
 * check throws.
 */
package com.app.core.rom;

import android.view.Window;

/**
 * Notch detection on OPPO ColorOS (Android 8.x).
 */
public final class ColorOs {
    public static boolean hasNotch(Window window) {
        try {
            return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }
}
