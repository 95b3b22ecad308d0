/*
 * Device user ID: "4_" prefixed to the device ID.
 */
package com.aws.ddb;

import com.app.core.UTDIDHelper;

public class DDBIDHelper {

    public static String defaultDeviceUserID() {
        return "4_" + UTDIDHelper.DeviceID();
    }
}
