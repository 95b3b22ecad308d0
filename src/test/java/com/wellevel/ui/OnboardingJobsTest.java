/*
 * Follows a fresh install from the launcher to the reading-preferences screen and picks a set of
 * tag ids there. It then checks the app style, the home data id and the tags stored from that
 * pick. On Main, after the gift offer is declined and storage permission is granted, the
 * first-recommendation cards open once. The flag that offers them is cleared when they open. pick
 * sets the selection in two passes because the screen starts with default tags already selected.
 */
package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.biko.reader.R;
import com.app.core.databrain.BookTag;
import com.aws.dao.xdata.XDataIDHelper;
import com.wellevel.util.AppSettings;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J03: a fresh install picks reading tags, then Main offers the first recommendations once, as cards. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    @Test
    public void pickedTagsSetTheStyleThenMainOffersFirstRecommendations() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, Run.launcher()).setup().get();
        // The launcher screen starts the next screen only after a delay, so the test waits for an
        // intent before taking it.
        assertTrue(Run.until(() -> shadowOf(welcome).peekNextStartedActivity() != null, 10000));
        UserPerferencesActivity prefs = Run.next(welcome, UserPerferencesActivity.class);

        List<Integer> picked = Arrays.asList(104, 201, 202); // one boy tag, two girl tags
        // The false pass deselects any selected tag not in the list, and the true pass then
        // selects the listed ones that are still off; both flow layouts are handled in each pass.
        for (boolean wanted : new boolean[]{false, true}) {
            pick(prefs.findViewById(R.id.v_flowlayout), picked, wanted);
            pick(prefs.findViewById(R.id.v_flowlayout2), picked, wanted);
        }
        prefs.findViewById(R.id.btn_confirm).performClick();
        // Confirming moves the pager to its second page, which then starts Main.
        assertEquals(1, ((ViewPager) prefs.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue("loading page opens Main", Run.until(() -> shadowOf(prefs).peekNextStartedActivity() != null, 8000));
        // The stored tags go through a TreeSet, so their order and any duplicates don't affect the
        // comparison with the sorted list.
        assertEquals(picked, new java.util.ArrayList<>(new java.util.TreeSet<>(AppSettings.getInstance().getUserBookTags())));
        assertEquals(1, AppSettings.getInstance().appUserStyle()); // mostly girl tags
        assertEquals(XDataIDHelper.homeDataIdGirl(), AppSettings.getInstance().homeDataId());

        assertTrue(AppSettings.getInstance().isShowFirstRecommendBookDialog());

        MainActivity main = Run.next(prefs, MainActivity.class);
        Run.declineGiftOffer(); // a new device is offered the new-user gift first
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The callback is called directly with request code 123, and 0 for each result means both
        // permissions were granted.
        main.onRequestPermissionsResult(123, storage, new int[]{0, 0});
        AppRecommendPrimerBookActivity cards = Run.next(main, AppRecommendPrimerBookActivity.class); // offered once
        // Opening the cards clears the flag, so they are not offered again.
        assertFalse(AppSettings.getInstance().isShowFirstRecommendBookDialog());
        ViewPager pager = cards.findViewById(R.id.viewPager);
        assertTrue("a card per book of the picked tags", Run.until(() -> pager.getAdapter() != null, 5000));
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(cards.isFinishing());
    }

    /** Taps tags until exactly {@code ids} are selected (the screen starts with its default picks). */
    private static void pick(ViewGroup tags, List<Integer> ids, boolean wanted) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            // The view tag holds the BookTag. For example, with wanted false a selected tag 101
            // that is not in the list is clicked off, and with wanted true an unselected 104 is
            // clicked on.
            if (ids.contains(((BookTag) tag.getTag()).getTagId()) == wanted && tag.isSelected() != wanted) {
                tag.performClick();
            }
        }
    }
}
