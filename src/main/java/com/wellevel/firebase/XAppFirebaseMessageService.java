/*
 * Receives Firebase Cloud Messaging pushes and republishes them on the default EventBus as
 * android.os.Message objects. A push without a notification part becomes a PushData under what
 * 2305. A push with one becomes a PushNoti under what 2306, with the data map's push_data and
 * okTitle entries copied into it. Token refreshes are forwarded to the App instance.
 */
package com.wellevel.firebase;

import android.net.Uri;
import android.os.Message;

import androidx.annotation.NonNull;

import com.wellevel.ui.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

public class XAppFirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A null notification means a data-only message; a missing or non-numeric msg_type makes
        // Integer.valueOf throw, which is caught, and then nothing is posted.
        if (notification == null) {
            try {
                int msgType = Integer.valueOf(remoteMessage.getData().get("msg_type"));
                String data = remoteMessage.getData().get("push_data");
                PushData pushData = new PushData();
                pushData.data = data;
                pushData.msg_type = msgType;
                Message message = Message.obtain();
                message.what = 2305;
                message.obj = pushData;
                EventBus.getDefault().post(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String title = notification.getTitle();
            String body = notification.getBody();
            Uri imageUrl = notification.getImageUrl();
            PushNoti pushNotification = new PushNoti();
            pushNotification.body = body;
            // The cover falls back to an empty string when the notification has no image, so cover
            // is never null on this path.
            pushNotification.cover = imageUrl != null ? imageUrl.toString() : "";
            pushNotification.title = title;
            pushNotification.uriData = remoteMessage.getData().get("push_data");
            pushNotification.okTitle = remoteMessage.getData().get("okTitle");
            Message message = Message.obtain();
            message.what = 2306;
            message.obj = pushNotification;
            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // Hands each refreshed registration token to the application object.
        App.INSTANCE.notifyFCMTokenChanged(s);
    }

    @Override
    public void onMessageSent(@NonNull String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {
        super.onSendError(s, e);
    }

}
