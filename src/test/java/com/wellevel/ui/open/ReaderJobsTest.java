/*
 * Opens a shelf book in the reader activity under Robolectric and drives it the way a user would,
 * by tapping the page, pressing menu items and choosing dialog options. openShelfBook builds the
 * activity from MainActivity and a FavBook, then waits until ReadHelper holds the chapter data
 * before any test starts. Tests then check what was saved, shown or started: the read record,
 * bookmarks, the text size, the pay screen, chapter turns, the read-aloud service and the download
 * progress. The process-wide ReadHelper state and the activity and service controllers are shared
 * across tests, and closeBook clears them after each one.
 */
package com.wellevel.ui.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biko.reader.R;
import com.wellevel.db.FavBook;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.reader.core.view.ReadHelper;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
import com.wellevel.service.TTSReadAloudService;
import com.wellevel.service.help.ReadAloud;
import com.wellevel.ui.ReadRecommendActivity;
import com.wellevel.ui.Run;
import com.wellevel.ui.XPayActivity;
import com.wellevel.ui.view.readmenu.ReadContextThemeLayout;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.widget.XMViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reader jobs J15-J17, J19, J20 and the reader's VIP entry (J26): a shelf book of the local book API (source 258) opened in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderJobsTest {

    /**
     * Set by openShelfBook, which every test calls first, and destroyed in closeBook.
     */
    private ActivityController<OpenBookReadActivity> reader;
    /**
     * Only the listen test builds this service, so it stays null in the other tests and closeBook
     * checks for that.
     */
    private ServiceController<TTSReadAloudService> aloud;

    /** ReadHelper is a process-wide object: the next test class (read aloud) must not find this book. */
    @After
    public void closeBook() {
        reader.destroy();
        if (aloud != null) {
            aloud.destroy();
        }
        // Clears each value that openShelfBook polls for, so the next book's wait cannot pass on
        // content left over from this one.
        ReadHelper.INSTANCE.setReadStartData(null);
        ReadHelper.INSTANCE.setReadBookData(null);
        ReadHelper.INSTANCE.setReadingDirInfo(null);
        ReadHelper.INSTANCE.setReadingChapterContent(null);
    }

    private OpenBookReadActivity openShelfBook() throws Exception {
        // The bookmark test queries bookmarks by this same srcId, so the two must stay equal.
        return openShelfBook("258__1001", "青石巷的灯", "林晚舟");
    }

    private OpenBookReadActivity openShelfBook(String srcId, String name, String author) throws Exception {
        MainActivity main = Run.main();
        FavBook book = new FavBook();
        book.srcId = srcId;
        book.bookName = name;
        book.author = author;
        // setup runs the activity through create, start and resume with the intent that
        // InstanceForShelf builds from MainActivity and the book.
        reader = Robolectric.buildActivity(OpenBookReadActivity.class,
                OpenBookReadActivity.Companion.InstanceForShelf(main, book)).setup();
        OpenBookReadActivity read = reader.get();
        // Loading is asynchronous, so this waits up to 8000 ms for the chapter content, a
        // non-negative offset and the reading data together. Every later assertion reads these
        // values.
        boolean ok = Run.until(() -> ReadHelper.INSTANCE.getReadingChapterContent() != null
                && read.readOffset() >= 0 && ReadHelper.INSTANCE.readingData() != null, 8000);
        assertTrue("chapter content loaded", ok);
        Run.idle(300);
        return read;
    }

    @Test
    public void readsFirstChapterAndSavesProgressOnPause() throws Exception {
        OpenBookReadActivity read = openShelfBook();
        assertEquals("第一章 雨夜灯铺", ReadHelper.INSTANCE.readingData().getReadingChapter().getName());
        assertTrue(ReadHelper.INSTANCE.getReadingChapterContent().chaptercontent.contains("整整一夜"));
        // Pausing is what writes the read record. The record is looked up by the current user and
        // the book's db id, and its offset must match the live readOffset.
        reader.pause();
        Run.idle(1000);
        NovelReadRecord record = App.INSTANCE.dbHelper.getReadRecord(AccountSyncService.getCurrentUserID(),
                ReadHelper.INSTANCE.getReadBookData().getDbIdSafty());
        assertNotNull("read record saved", record);
        assertEquals("第一章 雨夜灯铺", record.getReadChapterName());
        assertEquals(read.readOffset(), record.getReadOffset());
    }

    @Test
    public void bookmarkTogglesOnThePage() throws Exception {
        OpenBookReadActivity read = openShelfBook();
        // triggleBookmark returns the new state: true after adding and false after removing. Each
        // 1500 ms idle lets the database write finish before the bookmarks are counted.
        assertTrue(read.triggleBookmark());
        Run.idle(1500);
        assertTrue(read.isHasBookmark());
        assertEquals(1, App.INSTANCE.dbHelper.queryBookmarksByBookId("258__1001").size());
        assertFalse(read.triggleBookmark());
        Run.idle(1500);
        assertEquals(0, App.INSTANCE.dbHelper.queryBookmarksByBookId("258__1001").size());
    }

    @Test
    public void fontSizeButtonStoresTheNewSize() throws Exception {
        OpenBookReadActivity read = openShelfBook();
        int size = ReadSettings.getInstance().readTextSize();
        // The font panel is built directly here rather than opened through the menu.
        ReadContextThemeLayout style = new ReadContextThemeLayout(read); // as the reader menu's "font" item makes it
        View plus = style.getContentView().findViewById(R.id.txt_textsize_increase);
        // A DOWN and UP pair at (1,1) acts as a click on the increase button, and the stored size
        // must go up by exactly 1.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(size + 1, ReadSettings.getInstance().readTextSize());
    }

    /** J26: the reader menu's VIP entry opens the SKU list (header + queried SKUs); buying fails unpaid. */
    @Test
    public void vipEntryListsSkusAndPurchaseStaysUnpaid() throws Exception {
        OpenBookReadActivity read = openShelfBook();
        // Drops the activities started during setup, so Run.next finds the pay screen.
        shadowOf(read).clearNextStartedActivities();
        read.triggleMenu();
        read.readMenuWidget.findViewById(R.id.txt_vip).performClick();
        XPayActivity pay = Run.next(read, XPayActivity.class);
        RecyclerView rows = pay.findViewById(R.id.recyclerView);
        // Three rows means the header plus two queried SKUs.
        assertTrue(Run.until(() -> rows.getAdapter().getItemCount() == 3, 3000));
        // A RecyclerView creates no child views until it is measured and laid out. Here it gets a
        // 1000×3000 box, and child 1 is the first SKU row after the header.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        assertEquals("item_vip_super", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.btn_state_button).performClick();
        Run.idle(200);
        // The toast is compared with the localized form of the failure string, so the check holds
        // in any locale.
        assertEquals(XMViewUtil.localeString("支付失败"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(AccountSyncService.isVIP());
    }

    /** A tap on the page: at the middle it opens the menu, at the right edge it turns the page. */
    private static void tap(OpenBookReadActivity read, float atWidth) {
        // The page view is the first child of f_container. Its size decides where the tap lands.
        View page = ((ViewGroup) read.findViewById(R.id.f_container)).getChildAt(0);
        // x is a fraction of the page width: 0.5 hits the middle and 0.9 the right edge. y is
        // always half the height.
        float x = page.getWidth() * atWidth, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN, which keeps the gesture a short tap.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Run.idle(1500);
    }

    private static String chapterName() {
        return ReadHelper.INSTANCE.readingData().getReadingChapter().getName();
    }

    @Test
    public void pageTurnsReachTheLastChapterWithItsOwnTextThenRecommendations() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions( // else Main's request is the next started
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        OpenBookReadActivity read = openShelfBook();
        // Taps the right edge at most 10 times and stops as soon as the fourth chapter's title is
        // current.
        for (int i = 0; i < 10 && !"第四章 回家的人".equals(chapterName()); i++) {
            tap(read, 0.9f);
        }
        assertEquals("第四章 回家的人", chapterName());
        assertTrue(ReadHelper.INSTANCE.getReadingChapterContent().chaptercontent.contains("那天晚上"));
        // At most 3 more taps past the last page, ending early once the activity is finishing. The
        // recommendation screen must then be the next activity started.
        for (int i = 0; i < 3 && !read.isFinishing(); i++) {
            tap(read, 0.9f);
        }
        Run.next(read, ReadRecommendActivity.class);
    }

    @Test
    public void listenReadsTheChapterAloudAndTheSleepTimerStopsTheService() throws Exception {
        OpenBookReadActivity read = openShelfBook();
        // A tap in the middle opens the menu, and that exposes the txt_tts button.
        tap(read, 0.5f);
        read.findViewById(R.id.txt_tts).performClick();
        TTSReaderActivity tts = Run.next(read, TTSReaderActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The reader only asks for the service to start, so this waits up to 8000 ms for that
        // intent. The service is then built from it and started with startId 1.
        assertTrue("read-aloud service started", Run.until(() -> shadowOf(app).peekNextStartedService() != null, 8000));
        aloud = Robolectric.buildService(TTSReadAloudService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The init listener is called by hand with SUCCESS, so the service goes on as if the
        // speech engine had come up and begins speaking.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text must include a sentence with the phrase that the first-chapter test
        // finds in the content.
        assertTrue(Run.until(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList()
                .stream().anyMatch(s -> s.contains("雨下了整整一夜")), 5000));

        tts.findViewById(R.id.btn_timer).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.sw_timer_15min)).setChecked(true);
        // Pulls started-service intents one by one until the first one with ACTION_SET_TIMER.
        Intent timer = shadowOf(app).getNextStartedService();
        while (!ReadAloud.ACTION_SET_TIMER.equals(timer.getAction())) { // the screen may send other commands first
            timer = shadowOf(app).getNextStartedService();
        }
        // The timer intent is delivered to the running service as startId 2.
        aloud.withIntent(timer).startCommand(0, 2);
        // Moves the main looper clock forward by the chosen 15 minutes. By then the service must
        // have stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue("stopped by the sleep timer", shadowOf(aloud.get()).isStoppedBySelf());
    }

    @Test
    public void downloadFromTheMenuCachesEveryChapter() throws Exception {
        // A second book, whose expected 30 chapters make the download long enough to follow.
        OpenBookReadActivity read = openShelfBook("258__1006", "三十驿", "韩远行");
        tap(read, 0.5f);
        ViewGroup items = read.findViewById(R.id.menu_main_item_layout);
        // Clicks each menu item whose text equals the download string, because the item's position
        // is not fixed.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.item_text);
            if (read.getString(R.string.download).equals(title.getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        // The download dialog may appear late, so this waits up to 5 s for a dialog that holds
        // ll_download_all.
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_download_all) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_download_all).performClick();
        // downloadProgress reaches exactly 1f only when every chapter is cached. The wait is up to
        // 20 s.
        assertTrue("all 30 chapters cached", Run.until(() -> read.downloadProgress() == 1f, 20000));
    }
}
