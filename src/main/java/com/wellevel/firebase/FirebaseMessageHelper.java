/*
 * Reads an FCM data payload's msg_type entry as an integer; a missing or non-numeric value throws.
 */
package com.wellevel.firebase;

import androidx.annotation.NonNull;

import java.util.Map;

public class FirebaseMessageHelper {
    public static void handleDataMessage(@NonNull Map<String, String> data) {
        int msgType = Integer.valueOf(data.get("msg_type"));
    }
}
