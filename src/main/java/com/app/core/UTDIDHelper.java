/*
 * Supplies a device identifier, cached in a static field and in AppSettings. DeviceID checks
 * memory first, then the saved value, and only then derives a new one, choosing the derivation by
 * AppSettings.isTarget28Flag. With the flag set, the id is the MD5 of a build-derived digit string
 * plus ANDROID_ID as 32 uppercase hex chars; otherwise it is the raw ANDROID_ID, which is also
 * saved.
 */
package com.app.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevel.util.AppSettings;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class UTDIDHelper {

    /**
     * Shared by all three lookups; DeviceID treats an empty string as unset, but the helpers'
     * inner checks test only for null.
     */
    private static String deviceID;

    /**
     * Not synchronized itself; the two derivations do their own double-checked locking, and the
     * value either returns is stored here.
     */
    public static String DeviceID() {
        if (!TextUtils.isEmpty(deviceID)) {
            return deviceID;
        }
        String savedId = AppSettings.getInstance().deviceID();
        if (!TextUtils.isEmpty(savedId)) {
            deviceID = savedId;
            return savedId;
        }
        if (AppSettings.getInstance().isTarget28Flag()) {
            deviceID = DeviceID28();
        } else {
            deviceID = DeviceID29();
        }
        return deviceID;
    }

    /**
     * When deviceID is empty but not null, the inner check skips all work and the empty string is
     * returned.
     */
    private static String DeviceID28() {
        if (TextUtils.isEmpty(deviceID)) {
            synchronized (UTDIDHelper.class) {
                if (deviceID == null) {
                    try {
                        String id = getBuildInfoCode() + getAndroidId(PApp.getApp());
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            // Hashes id.length() bytes, which equals the byte array length only
                            // while each char encodes to one byte.
                            md.update(id.getBytes(), 0, id.length());
                            byte p_md5Data[] = md.digest();
                            String UMidTmpCacheKey = new String();
                            // Each byte is masked to 0..255 and values up to 0xF get a leading
                            // zero, e.g. 0x0A gives "0a", so 16 digest bytes always give 32 hex
                            // chars.
                            for (int i = 0; i < p_md5Data.length; i++) {
                                int b = (0xFF & p_md5Data[i]);
                                if (b <= 0xF) {
                                    UMidTmpCacheKey += "0";
                                }
                                UMidTmpCacheKey += Integer.toHexString(b);
                            }
                            id = UMidTmpCacheKey.toUpperCase(Locale.CHINA);
                            return id;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return id.toUpperCase(Locale.CHINA);
                        }
                    } catch (Exception e) {
                        deviceID = "device_" + UUID.randomUUID().toString();
                        e.printStackTrace();
                        AppSettings.getInstance().saveDeviceUserID(deviceID);
                    }
                }
            }
        }
        return deviceID;
    }

    /**
     * The ANDROID_ID is saved as is, so a failed lookup stores and persists the empty string.
     */
    private static String DeviceID29() {
        if (TextUtils.isEmpty(deviceID)) {
            synchronized (UTDIDHelper.class) {
                if (deviceID == null) {
                    deviceID = getAndroidId(PApp.getApp());
                    AppSettings.getInstance().saveDeviceUserID(deviceID);
                }
            }
        }
        return deviceID;
    }

    /**
     * 获得设备硬件标识
     *
     * @param context 上下文
     * @return 设备硬件标识
     */
    private static String getAndroidId(Context context) {
        // Any exception, such as a null context before PApp.onCreate, yields the empty string.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备信息标识
     *
     * @return 设备信息标识
     */
    private static String getBuildInfoCode() {
        // "35" followed by 13 digits, each the length of one Build field modulo 10, e.g. a BRAND
        // of length 12 contributes 2, so the result is always 15 chars.
        return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
    }
}
