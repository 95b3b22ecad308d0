package com.wellevel.ui.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biko.reader.R;
import com.wellevel.db.FavBook;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.reader.core.view.ReadHelper;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Reader jobs J15-J17 and the reader's VIP entry (J26): a shelf book of the local book API (source 258) opened in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderJobsTest {

    private ActivityController<OpenBookReadActivity> reader;

    /** ReadHelper is a process-wide object: the next test class (read aloud) must not find this book. */
    @After
    public void closeBook() {
        reader.destroy();
        ReadHelper.INSTANCE.setReadStartData(null);
        ReadHelper.INSTANCE.setReadBookData(null);
        ReadHelper.INSTANCE.setReadingDirInfo(null);
        ReadHelper.INSTANCE.setReadingChapterContent(null);
    }

    private OpenBookReadActivity openShelfBook() throws Exception {
        MainActivity main = Run.main();
        FavBook book = new FavBook();
        book.srcId = "258__1001";
        book.bookName = "青石巷的灯";
        book.author = "林晚舟";
        reader = Robolectric.buildActivity(OpenBookReadActivity.class,
                OpenBookReadActivity.Companion.InstanceForShelf(main, book)).setup();
        OpenBookReadActivity read = reader.get();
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
        ReadContextThemeLayout style = new ReadContextThemeLayout(read); // as the reader menu's "font" item makes it
        View plus = style.getContentView().findViewById(R.id.txt_textsize_increase);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(size + 1, ReadSettings.getInstance().readTextSize());
    }

    /** J26: the reader menu's VIP entry opens the SKU list (header + queried SKUs); buying fails unpaid. */
    @Test
    public void vipEntryListsSkusAndPurchaseStaysUnpaid() throws Exception {
        OpenBookReadActivity read = openShelfBook();
        shadowOf(read).clearNextStartedActivities();
        read.triggleMenu();
        read.readMenuWidget.findViewById(R.id.txt_vip).performClick();
        XPayActivity pay = Run.next(read, XPayActivity.class);
        RecyclerView rows = pay.findViewById(R.id.recyclerView);
        assertTrue(Run.until(() -> rows.getAdapter().getItemCount() == 3, 3000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        assertEquals("item_vip_super", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.btn_state_button).performClick();
        Run.idle(200);
        assertEquals(XMViewUtil.localeString("支付失败"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(AccountSyncService.isVIP());
    }
}
