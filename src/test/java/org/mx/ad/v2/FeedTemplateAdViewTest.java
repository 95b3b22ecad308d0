/*
 * Drives FeedTemplateAdView through loadAd, render and onDestroy on the main looper. newView
 * supplies a plain TemplateView and a platform list-item layout, so the view can be built in a
 * bare Activity. The tests count the ads delivered to a FeedAdCallback and read render, hasLoaded
 * and isLoading to follow the queue.
 */
package org.mx.ad.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Native feed ads: a batch of 3 is queued, each render shows one, and ads arriving after destroy are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedTemplateAdViewTest {

    private FeedTemplateAdView newView(Activity activity) {
        return new FeedTemplateAdView(activity, "unit") {
            @Override
            public TemplateView getTemplateView() {
                return new TemplateView(getContext(), null);
            }

            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
    }

    @Test
    public void queuesOneBatchAndRendersEachAdOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedTemplateAdView view = newView(activity);
        List<UnifiedNativeAd> delivered = new ArrayList<>();
        // Only onFeedAdDataLoaded records anything. The other callbacks are left empty.
        view.addCallback(new FeedAdCallback() {
            @Override
            public void onFeedAdLeftApplication() {
            }

            @Override
            public void onFeedAdDataFailed(int errorCode) {
            }

            @Override
            public void onFeedAdDataLoaded(UnifiedNativeAd data) {
                delivered.add(data);
            }
        });

        view.loadAd();
        // Runs the pending main-looper tasks, so the batch has been delivered before the ads are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, delivered.size());
        assertTrue(view.isLoading());

        // Queued ads count as loading, so no second batch is requested.
        view.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, delivered.size());

        // Each render uses up one queued ad: three calls succeed and the fourth fails. With the
        // queue empty, both hasLoaded and isLoading are false.
        assertTrue(view.render());
        assertTrue(view.render());
        assertTrue(view.render());
        assertFalse(view.render());
        assertFalse(view.hasLoaded());
        assertFalse(view.isLoading());
    }

    @Test
    public void adsArrivingAfterDestroyAreDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedTemplateAdView view = newView(activity);
        view.loadAd();
        // Destroying before the looper idles means the batch arrives after destroy. Nothing is
        // kept, so hasLoaded and render are both false.
        view.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(view.hasLoaded());
        assertFalse(view.render());
    }
}
