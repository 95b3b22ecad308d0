/*
 * Drives the Mine tab of the main screen under Robolectric and follows its rows into sign-in, the
 * message centre, settings, the about screen and the feedback mail. Each test starts from mine(),
 * then clicks views by id and waits with Run.until for work done off the main thread. Results are
 * read back from the local database, the cloud shelf via DDBUtil, Firebase Auth, and the toasts
 * and intents that Robolectric records.
 */
package com.wellevel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.ShelfDataHelper;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.firebase.ui.auth.StandInSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.wellevel.db.FavBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.firebase.AuthUiActivity;
import com.wellevel.ui.AboutActivity;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.Run;
import com.wellevel.ui.SettingsActivity;
import com.wellevel.ui.open.MessageCenterActivity;
import com.wellevel.util.CacheHelper;
import com.wellevel.widget.XMViewUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab (tab 3) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private static MainActivity mine() throws Exception {
        MainActivity main = Run.main();
        // The Mine radio button switches the main screen to that tab, and the idle pause lets the
        // switch finish before the test clicks its rows.
        main.findViewById(R.id.RadioButtonMine).performClick();
        Run.idle(200);
        // Clearing the started activities leaves later checks seeing only what the test's own
        // clicks open.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** A book of the visitor's shelf. */
    private static FavBook shelfBook() {
        FavBook book = ShelfJobsTest.lighthouse();
        // Stored on the local shelf so that sign-in and backup have a book to carry to the cloud.
        ShelfDataHelper.createOrUpdateFavBook(book);
        return book;
    }

    /** J21: signing in from Mine binds a cloud account that holds the shelf; Settings signs out again. */
    @Test
    public void signInSyncsShelfAndSettingsSignsOut() throws Exception {
        shelfBook();
        MainActivity main = mine();
        main.findViewById(R.id.v_login).performClick();
        AuthUiActivity auth = Run.next(main, AuthUiActivity.class);
        assertTrue(Run.until(() -> shadowOf(auth).peekNextStartedActivityForResult() != null, 5000));
        // The sign-in intent that the auth screen launched for a result is run in
        // StandInSignInActivity, and that activity's result code and intent are delivered back to
        // the auth screen.
        Intent signIn = shadowOf(auth).getNextStartedActivityForResult().intent;
        Activity standIn = Robolectric.buildActivity(StandInSignInActivity.class, signIn).setup().get();
        shadowOf(auth).receiveResult(signIn, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        assertTrue("signed in", Run.until(auth::isFinishing, 10000));

        String uid = AccountSyncService.getCurrentUserID();
        // A signed-in id is expected to start with 4_, and the account must no longer count as a
        // visitor.
        assertTrue(uid, uid.startsWith("4_") && !AccountSyncService.isVisitor());
        // The display name is Reader followed by the first six characters of the Firebase uid: a
        // uid of abc123xyz gives Reader abc123.
        assertEquals("Reader " + FirebaseAuth.getInstance().getCurrentUser().getUid().substring(0, 6),
                AccountSyncService.getCurrentUser().getName());
        assertEquals("The Lighthouse Keeper's Star", DDBUtil.downloadShelfV2(uid).get(0).getmBookName());

        main.findViewById(R.id.rl_more_setting).performClick();
        SettingsActivity settings = Run.next(main, SettingsActivity.class);
        settings.findViewById(R.id.txt_logout).performClick();
        // Signing out hides the logout row, which signals that the sign-out has been applied.
        assertTrue(Run.until(() -> settings.findViewById(R.id.txt_logout).getVisibility() == View.GONE, 5000));
        assertTrue(AccountSyncService.isVisitor());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** J23: the notices the back-end holds are synced at start and listed in the message centre. */
    @Test
    public void messageCentreListsSyncedNotices() throws Exception {
        MainActivity main = mine();
        // Notices reach the local table without any click; the first page of up to 20 rows must
        // become non-empty.
        assertTrue("synced", Run.until(() -> !App.INSTANCE.dbHelper.noticeDataDao().queryPage(0, 20).isEmpty(), 10000));
        main.findViewById(R.id.rl_msg_center).performClick();
        MessageCenterActivity center = Run.next(main, MessageCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyle_view);
        assertTrue(Run.until(() -> list.getAdapter().getItemCount() > 0, 5000));
    }

    /** J24: Settings clears the shelf books' caches; About (developer mode) backs the shelf up and restores it. */
    @Test
    public void settingsClearCacheAndAboutBacksUpAndRestoresShelf() throws Exception {
        FavBook book = shelfBook();
        MainActivity main = mine();
        // A dummy chapter file in the book's cache directory and an existing web cache directory
        // give the clear action something to remove.
        File cache = new File(BookContentFetcherCollection.bookCachePath(book.getDbId(), book.getSrcId()), "1.txt");
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile());
        new File(CacheHelper.INSTANCE.getWebCachePath()).mkdirs();

        main.findViewById(R.id.rl_more_setting).performClick();
        SettingsActivity settings = Run.next(main, SettingsActivity.class);
        settings.findViewById(R.id.txt_clear_book_cache).performClick();
        // The whole book cache directory must disappear, not just the file inside it.
        assertTrue("cleared", Run.until(() -> !cache.getParentFile().exists(), 5000));
        assertFalse(new File(CacheHelper.INSTANCE.getWebCachePath()).exists());

        settings.findViewById(R.id.txt_about).performClick();
        AboutActivity about = Run.next(settings, AboutActivity.class);
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        about.findViewById(R.id.btn_bkshelf).performClick();
        String uid = AccountSyncService.getCurrentUserID();
        // Backup success is recognised by the latest toast showing XMViewUtil's localised text for
        // that message; the uid is read first so the cloud shelf can be checked under it.
        assertTrue("backed up", Run.until(() -> ShadowToast.getLatestToast() != null
                && XMViewUtil.localeString("备份成功").equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 8000));
        assertEquals(book.getBookName(), DDBUtil.downloadShelfV2(uid).get(0).getmBookName());

        // Deleting the book locally and asserting that it is gone proves that the book found
        // afterwards came back through the restore.
        App.INSTANCE.dbHelper.deleteFavBooks(java.util.Collections.singletonList(book));
        assertNull(ShelfDataHelper.getFavBookById(book.getDbId()));
        about.findViewById(R.id.btn_storeshelf).performClick();
        assertTrue("restored", Run.until(() -> ShelfDataHelper.getFavBookById(book.getDbId()) != null, 8000));
    }

    /** J25: feedback opens a mail to the support address with the device report. */
    @Test
    public void feedbackSendsMail() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.rl_feedback).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_ok).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The intent is ACTION_SENDTO with a bare mailto: and the recipient in EXTRA_EMAIL; the
        // test only checks that the first recipient contains an @.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
    }
}
