/*
 * Covers the web page loaded with the user's query params, the one-time migration link, the weekly
 * reset of read minutes on date change, and router analytics. Each test starts from a main screen
 * built by Run. The helpers read the last analytics event and find a WebView nested inside the
 * page's refresh container.
 */
package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.core.WebActivity;
import com.app.core.js.JSCore;
import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellevel.widget.XMViewUtil;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.util.AppSettings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J30 in-app web pages with the JS bridge, J28 migration helper, J33 weekly read-time reset. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /** J30: an http link opens WebActivity, which loads it with the user's params; JS opens app links. */
    @Test
    public void webPageLoadsWithUserAndBridgeOpensUri() throws Exception {
        MainActivity main = Run.main();
        // Clearing earlier intents makes Run.next see the WebActivity the link starts.
        shadowOf(main).clearNextStartedActivities();
        assertTrue(UriHelper.openUri(main, "http://api.novelhub.example/help.html?a=1", "test"));
        WebActivity web = Run.next(main, WebActivity.class);
        WebView view = find(web.mRefreshWebView, WebView.class);
        String url = shadowOf(view).getLastLoadedUrl();
        // The user params are appended after the link's own query with "&": uid, channel, then
        // ulevel.
        assertEquals("http://api.novelhub.example/help.html?a=1&uid=" + AccountSyncService.getCurrentUserID()
                + "&channel=googleplay&ulevel=" + AccountSyncService.getCurrentUser().getUlevel(), url);
        // The bridge object is taken from the WebView under JSCore.NAME, and jsOpenUri is called
        // on it directly as page script would.
        JSCore js = (JSCore) shadowOf(view).getJavascriptInterface(JSCore.NAME);
        js.jsOpenUri("bikoreader://open.reader-app.example/about", null);
        // Idling lets the route queued by the bridge run on the main looper before the started
        // intent is read.
        Run.idle(100);
        Run.next(web, AboutActivity.class);
    }

    /** J28: /xtrans opens the migration helper once; it closes the offer so the link then does nothing. */
    @Test
    public void migrationHelperOpensOnlyWhileOfferOpen() throws Exception {
        MainActivity main = Run.mainForNewUser();
        assertTrue(Run.until(() -> Run.giftOffer() != null, 8000));
        // Backing out closes the gift dialog without claiming it, so the migration offer stays
        // open, as the next assertion requires.
        Run.giftOffer().onBackPressed(); // not now: the offer stays open
        shadowOf(main).clearNextStartedActivities();
        assertTrue(AppSettings.getInstance().checkWMTrans());
        UriHelper.openUri(main, "bikoreader://open.reader-app.example/xtrans?gltype=1", "test");
        TransHelperActivity trans = Run.next(main, TransHelperActivity.class);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(XMViewUtil.localeString("欢迎回来！！\n感恩再次相见!"), ((TextView) welcome.findViewById(R.id.txt_tip)).getText().toString());
        // Opening the helper closes the offer, which is why the second identical link must start
        // nothing.
        assertFalse(AppSettings.getInstance().checkWMTrans());
        UriHelper.openUri(main, "bikoreader://open.reader-app.example/xtrans?gltype=1", "test");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** J33: the date-change broadcast resets the weekly read minutes once a week. */
    @Test
    public void dateChangeResetsReadTimeOncePerWeek() throws Exception {
        Run.main();
        AppSettings settings = AppSettings.getInstance();
        // The stored stamp is old enough that the first date-change broadcast counts as a new week
        // and zeroes the 45 minutes.
        settings.saveReadTimeStamp("20000103");
        settings.saveReadTimeMin(45);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Run.idle(100);
        assertEquals(0, settings.getReadTimeMin());
        // The first reset also stores a new stamp, so a second broadcast in the same week leaves
        // these 7 minutes alone.
        settings.saveReadTimeMin(7);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Run.idle(100);
        assertEquals(7, settings.getReadTimeMin());
    }

    /** J33: the router logs evt_uri_ok / evt_uri_failed with path and source; /userProperty sets properties. */
    @Test
    public void routerLogsEventsAndSetsUserProperties() throws Exception {
        MainActivity main = Run.main();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);
        // openUri returns true when the router handles the link and logs evt_uri_ok with the path
        // and the given source.
        assertTrue(UriHelper.openUri(main, "bikoreader://open.reader-app.example/userProperty?utag1=12", "push"));
        assertEquals("12", analytics.getUserProperty("utag1"));
        Pair<String, Bundle> ok = last(analytics);
        assertEquals("evt_uri_ok", ok.first);
        assertEquals("/userProperty", ok.second.getString("uri"));
        assertEquals("push", ok.second.getString("from"));
        // An unknown path makes openUri return false and log evt_uri_failed.
        assertFalse(UriHelper.openUri(main, "bikoreader://open.reader-app.example/nowhere", "dl"));
        assertEquals("evt_uri_failed", last(analytics).first);
    }

    /**
     * Returns the most recent logged event; with no events logged, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Pair<String, Bundle> last(FirebaseAnalytics analytics) {
        List<Pair<String, Bundle>> events = analytics.getLoggedEvents();
        return events.get(events.size() - 1);
    }

    /**
     * Depth-first search that checks root itself first, then children in order, and returns the
     * first match, or null if no view of type is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
