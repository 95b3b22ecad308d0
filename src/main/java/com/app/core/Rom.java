/*
 * Detects the vendor ROM from system properties read by running getprop, or from Build.DISPLAY for
 * Flyme, offers SDK-level checks, and routes notch calls to per-vendor helpers. The dispatchers
 * test EMUI, then MIUI, then OPPO and Vivo, then API 28, and the first match wins, so a device
 * with several properties uses the earliest. Nothing is cached: each vendor check starts a new
 * process, so hasNotch may run getprop up to four times.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;

import com.app.core.rom.AndroidP;
import com.app.core.rom.ColorOs;
import com.app.core.rom.EMUI;
import com.app.core.rom.FuntouchOs;
import com.app.core.rom.MIUI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Rom {
    /**
     * A ROM is recognised when getprop prints a non-empty value for its property.
     */
    private static String MIUI_ROM_VERSION = "ro.miui.ui.version.code";
    private static String EMUI_ROM_VERSION = "ro.build.version.emui";
    private static String OPPO_ROM_VERSION = "ro.build.version.opporom";
    private static String VIVO_ROM_VERSION = "ro.vivo.os.version";

    /**
     * @return 是否是{@link Build.VERSION_CODES#KITKAT}及以上版本
     */
    public static boolean isAndroid19orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return 是否是{@link Build.VERSION_CODES#LOLLIPOP}及以上版本
     */
    public static boolean isAndroid21orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return 是否是{@link Build.VERSION_CODES#M}及以上版本
     */
    public static boolean isAndroid23orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return 是否是{@link Build.VERSION_CODES#P}及以上版本
     */
    public static boolean isAndroid28orAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * @return {@link #EMUI_ROM_VERSION}系统属性是否存在
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty(EMUI_ROM_VERSION));
    }

    /**
     * @return {@link Build#DISPLAY}是否含有"Flyme"字符串
     */
    public static boolean isFlyme() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.contains("Flyme");
    }

    /**
     * @return {@link #MIUI_ROM_VERSION}系统属性是否存在
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_ROM_VERSION));
    }

    /**
     * @return {@link #OPPO_ROM_VERSION}系统属性是否存在
     */
    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty(OPPO_ROM_VERSION));
    }

    /**
     * @return {@link #VIVO_ROM_VERSION}系统属性是否存在
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getSystemProperty(VIVO_ROM_VERSION));
    }

    /**
     * 判断设备是否有刘海区域
     *
     * @param window The window in which to check if there is notch.
     * @return true 有刘海 | false 无刘海
     */
    public static boolean hasNotch(@NonNull Window window) {
        // Example: on a device with the EMUI property, the EMUI answer is returned even on API 28
        // or newer; a device below API 28 with none of the four properties gets false.
        if (isEmui()) {
            return EMUI.hasNotch(window);
        }
        if (isMiui()) {
            return MIUI.hasNotch(window);
        }
        if (isOppo()) {
            return ColorOs.hasNotch(window);
        }
        if (isVivo()) {
            return FuntouchOs.hasNotch(window);
        }
        if (isAndroid28orAbove()) {
            return AndroidP.hasNotch(window);
        }

        return false;
    }

    /**
     * 强制隐藏刘海/水滴/挖孔区域显示
     */
    public static boolean forceHideNotch() {
        // Only EMUI and MIUI are handled; every other ROM returns false without doing anything.
        if (isEmui()) {
            return EMUI.forceHideNotch();
        }
        if (isMiui()) {
            return MIUI.forceHideNotch();
        }
        return false;
    }

    /**
     * 设置是否将界面显示到刘海区
     *
     * @param window The window in which to set whether use notch area.
     */

    public static void useNotchArea(@NonNull Window window, boolean isUseNotch) {
        // OPPO and Vivo have no branch here, so on those devices the API 28 helper is used when
        // the SDK is 28 or newer, and nothing happens below that.
        if (isEmui()) {
            EMUI.useNotchArea(window, isUseNotch);
        } else if (isMiui()) {
            MIUI.useNotchArea(window, isUseNotch);
        } else if (isAndroid28orAbove()) {
            AndroidP.useNotchArea(window, isUseNotch);
        }
    }

    /**
     * Returns the first output line of "getprop <name>", trimmed. No output makes readLine return
     * null, and the trim then throws, which the catch turns into null; callers treat null and
     * empty alike through TextUtils.isEmpty. The finally block closes the reader and destroys the
     * process on every path, ignoring close errors.
     */
    static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine().trim();
        } catch (IOException ex) {
            return null;
        } catch (Exception ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
