/*
 * Checks that the URI router opens the screen of each deep-link path, and that push messages reach
 * it. A push is fed straight into XAppFirebaseMessageService.onMessageReceived. A data push opens
 * its push_data URI, whether its msg_type is 0 or 1. A notification push received while the app
 * runs shows a dialog instead, and its OK button opens the URI. Every check takes the started
 * activity from main, so the started list is cleared first.
 */
package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.google.firebase.messaging.RemoteMessage;
import com.wellevel.firebase.XAppFirebaseMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J31 deep links / URI router, J32 push messages. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {
    /**
     * The scheme and host shared by every deep link below; the path picks the screen.
     */
    private static final String APP = "bikoreader://open.reader-app.example";

    /** J31: the router opens the screen of each path. */
    @Test
    public void uriRouterOpensScreenOfPath() throws Exception {
        MainActivity main = Run.main();
        shadowOf(main).clearNextStartedActivities();
        // openUri returns true for a path it handled.
        assertTrue(UriHelper.openUri(main, APP + "/about", "test"));
        AboutActivity about = Run.next(main, AboutActivity.class);
        assertNotNull(about);
        assertTrue(UriHelper.openUri(main, APP + "/rank", "test"));
        Run.next(main, RankActivity.class);
    }

    /** J32: a data push opens its URI; a notification push while the app runs shows the dialog. */
    @Test
    public void pushOpensUriOrShowsDialog() throws Exception {
        MainActivity main = Run.main();
        shadowOf(main).clearNextStartedActivities();
        XAppFirebaseMessageService service = Robolectric.setupService(XAppFirebaseMessageService.class);
        Bundle data = new Bundle();
        data.putString("msg_type", "0");
        data.putString("push_data", APP + "/rank");
        // RemoteMessage is built straight from the bundle, so the bundle's strings become the
        // message's data.
        service.onMessageReceived(new RemoteMessage(data));
        Run.idle(200);
        Run.next(main, RankActivity.class);
        data.putString("msg_type", "1"); // an ad-type data push opens its URI too
        data.putString("push_data", APP + "/about");
        // The same bundle is reused; only msg_type and push_data are overwritten.
        service.onMessageReceived(new RemoteMessage(data));
        Run.idle(200);
        Run.next(main, AboutActivity.class);

        Bundle noti = new Bundle();
        // The gcm.n keys give the message a notification part, while push_data and okTitle stay as
        // plain data.
        noti.putString("gcm.n.e", "1");
        noti.putString("gcm.n.title", "News");
        noti.putString("gcm.n.body", "Chapter 9 is out");
        noti.putString("push_data", APP + "/about");
        noti.putString("okTitle", "Read");
        service.onMessageReceived(new RemoteMessage(noti));
        Run.idle(200);
        // The latest dialog is the one the notification push raised.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Chapter 9 is out", ((TextView) dialog.findViewById(R.id.txt_tip)).getText().toString());
        TextView ok = dialog.findViewById(R.id.txt_ok);
        assertEquals("Read", ok.getText().toString());
        // The OK button opens the push's URI, the about screen.
        ok.performClick();
        Run.next(main, AboutActivity.class);
    }
}
