// Stand-in for Firebase Cloud Messaging.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message read from FCM's Bundle layout ("gcm.n.*" keys for the notification, the other
 * non-reserved string keys as data).
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** null for a data-only message. */
    public Notification getNotification() {
        // Only the "gcm.n." keys are read here; Firebase's own class also accepts the older
        // "gcm.notification." key prefix for the notification flag and fields.
        return "1".equals(bundle.getString("gcm.n.e")) ? new Notification(bundle) : null;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(Bundle bundle) {
            title = bundle.getString("gcm.n.title");
            body = bundle.getString("gcm.n.body");
            imageUrl = bundle.getString("gcm.n.image");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
