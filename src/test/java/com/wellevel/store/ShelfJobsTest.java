/*
 * Drives the shelf tab of a Robolectric-built MainActivity through three paths: listing a stored
 * book, then refreshing and opening it; deleting it through the long-press menu; and changing its
 * cover. Every test first calls shelfWith, which writes the book through ShelfDataHelper, posts
 * the reload message on the default EventBus and switches to the shelf tab. The tests then act on
 * the list's rows and the dialog fragments they open, with latestDialog picking the newest one.
 * They check results by reading the stored book back by its db id.
 */
package com.wellevel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.content.ShelfDataHelper;
import com.biko.reader.R;
import com.wellevel.db.FavBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.Run;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J05: the shelf lists its books, checks them for updates, opens one, and manages one (cover, delete). */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

    @Test
    public void pullToRefreshChecksUpdatesAndTapOpensTheReader() throws Exception {
        MainActivity main = shelfWith(lighthouse());
        RecyclerView list = main.findViewById(R.id.RecyclerView);
        // Rows appear asynchronously after the reload, so the test polls for the single row
        // instead of reading the list at once.
        assertTrue("shelf shows the book", Run.until(() -> list.getChildCount() == 1, 3000));
        assertEquals("The Lighthouse Keeper's Star",
                ((TextView) list.getChildAt(0).findViewById(R.id.wgt_bookshelf_item_name_view)).getText().toString());

        // A synthetic downward drag on the refresh layout starts the update check; its result
        // lands in the database, not in the row shown.
        pullDown(main.findViewById(R.id.RefreshLayout));
        // lighthouse() is called again only for the id to look up; the update is carried by the
        // stored row, not by this new object.
        assertTrue("update check stored the latest chapter", Run.until(() -> "Chapter 4 A New Light".equals(
                ShelfDataHelper.getFavBookById(lighthouse().getDbId()).getLatestChapterName()), 8000));
        assertEquals("the server's newer update time marks the book updated", 1,
                ShelfDataHelper.getFavBookById(lighthouse().getDbId()).getReadFlag());

        list.getChildAt(0).performClick();
        // Robolectric records the intent the tap started without launching it, so the check
        // compares the target class name as a string.
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals("com.wellevel.ui.open.OpenBookReadActivity", read.getComponent().getClassName());
    }

    /**
     * Long-press opens a book menu, whose delete item opens a confirmation dialog; confirming must
     * empty both the list and the stored book.
     */
    @Test
    public void longPressThenDeleteRemovesTheBookFromShelf() throws Exception {
        MainActivity main = shelfWith(lighthouse());
        RecyclerView list = main.findViewById(R.id.RecyclerView);
        assertTrue(Run.until(() -> list.getChildCount() == 1, 3000));
        list.getChildAt(0).performLongClick();
        // Idling lets the dialog fragment's transaction commit, so latestDialog can see it.
        Run.idle(100);
        View dialog = latestDialog(main).requireView();
        assertEquals("The Lighthouse Keeper's Star", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.txt_delete_book).performClick();
        Run.idle(100);
        // The confirmation is added after the menu, so latestDialog returns it rather than the
        // menu.
        latestDialog(main).requireView().findViewById(R.id.alert_right_btn).performClick();
        assertTrue("shelf emptied", Run.until(() -> list.getChildCount() == 0, 4000));
        assertNull(ShelfDataHelper.getFavBookById(lighthouse().getDbId()));
    }

    /**
     * The change-cover item replaces the menu with a picker whose covers come from a search;
     * tapping the first stores its URL as the book's custom cover.
     */
    @Test
    public void changeCoverOffersTheCoversSourcesFindAndStoresTheChosenOne() throws Exception {
        MainActivity main = shelfWith(lighthouse());
        RecyclerView list = main.findViewById(R.id.RecyclerView);
        assertTrue(Run.until(() -> list.getChildCount() == 1, 3000));
        list.getChildAt(0).performLongClick();
        Run.idle(100);
        latestDialog(main).requireView().findViewById(R.id.txt_change_cover).performClick();
        Run.idle(100);
        RecyclerView covers = latestDialog(main).requireView().findViewById(R.id.recycler_view);
        // This wait is the longest, because the cover list fills only after the search returns.
        assertTrue("the rule source's search found a cover", Run.until(() -> covers.getChildCount() > 0, 10000));
        covers.getChildAt(0).performClick();
        assertTrue("cover stored", Run.until(() -> "http://img.app-host.example/cover/1004.png".equals(
                ShelfDataHelper.getFavBookById(lighthouse().getDbId()).getCustomCoverUrl()), 4000));
    }

    private static MainActivity shelfWith(FavBook book) throws Exception {
        MainActivity main = Run.main();
        // The book is written before the reload message is posted, so the reload reads it.
        ShelfDataHelper.createOrUpdateFavBook(book);
        EventBus.getDefault().post(Message.obtain(null, 261)); // the shelf changed: reload it
        main.findViewById(R.id.RadioButtonShelf).performClick();
        Run.idle(100);
        return main;
    }

    static FavBook lighthouse() {
        FavBook book = new FavBook();
        // The book is given the current account's uid, so it belongs to the user the shelf shows.
        book.setUid(AccountSyncService.getCurrentUserID());
        book.setSrcId("258__1004");
        book.setBookName("The Lighthouse Keeper's Star");
        book.setAuthor("Mara Quill");
        book.getDbIdSafty();
        return book;
    }

    /**
     * Returns the last DialogFragment in the manager's list, or null if none is shown; callers
     * then call requireView on it.
     */
    private static DialogFragment latestDialog(MainActivity main) {
        DialogFragment last = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                last = (DialogFragment) f;
            }
        }
        return last;
    }

    /** A finger dragging down over the shelf and letting go. */
    private static void pullDown(View layout) {
        // All four events share one timestamp t as both down and event time.
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y position: the finger goes down at 0, moves to 400 and
        // then 1200, and lifts at 1200, always at x 100.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 1200},
                {MotionEvent.ACTION_UP, 1200}};
        for (int[] step : steps) {
            MotionEvent ev = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            layout.dispatchTouchEvent(ev);
            // Each event came from the MotionEvent pool through obtain, so it is recycled once
            // dispatched.
            ev.recycle();
        }
    }
}
