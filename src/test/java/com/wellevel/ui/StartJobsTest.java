package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Message;
import android.widget.TextView;

import com.app.core.MainViewModel;
import com.app.core.js.UriHelper;
import com.app.core.utils.TimeUtil;
import com.aws.dao.business.NoticeData;
import com.aws.dao.business.SplashData;
import com.aws.dao.databrain.JSDLPD;
import com.aws.ddb.DDBUtil;
import com.wellevel.firebase.AccountSyncService;
import com.biko.reader.R;
import com.wellevel.firebase.PushNoti;
import com.wellevel.util.AppSettings;
import com.wellevel.widget.XMViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** J01 start-up sync, J02 deep-link capture, J04 main shell, J28 new-user gift. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * J01: MainActivity's resume runs MainViewModel.doTimer, which pages the user's notices and the
     * splashes from DynamoDB into Room and lights the Mine red dot for notices not seen before.
     */
    @Test
    public void startSyncsNoticesAndSplashesIntoRoom() throws Exception {
        AppSettings.getInstance().setSaveVersionCode(19);
        App.INSTANCE.doInitBase(null);
        NoticeData notice = new NoticeData();
        notice.datatype = "nuser_" + AccountSyncService.getCurrentUserID();
        notice.dataid = "welcome_" + System.nanoTime();
        notice.title = "Welcome back";
        notice.posttime = TimeUtil.getTimeInSeconds();
        DDBUtil.saveOrUpdateDDB(notice);

        Run.open(MainActivity.class, MainActivity.Companion.InstanceWithPushData(App.INSTANCE, null));
        assertTrue("notice stored", Run.until(
                () -> App.INSTANCE.dbHelper.noticeDataDao().query(notice.datatype, notice.dataid) != null, 8000));
        assertTrue("splash stored", Run.until(() -> App.INSTANCE.dbHelper.splashDao().count() == 1, 4000));
        SplashData splash = App.INSTANCE.dbHelper.splashDao().queryAvaliable(TimeUtil.getTimeInSeconds());
        splash.maxShowLimit = 2;
        splash.showTimes = 2;
        App.INSTANCE.dbHelper.splashDao().update(splash);
        assertNull("a splash shown as often as its limit allows is not offered again",
                App.INSTANCE.dbHelper.splashDao().queryAvaliable(TimeUtil.getTimeInSeconds()));
        assertTrue("a new notice lights the Mine red dot", AppSettings.getInstance().isShowMineRedDot());

        AppSettings.getInstance().setMineRedDot(false); // the message centre was read
        new MainViewModel(App.INSTANCE).doTimer(App.INSTANCE);
        Run.idle(3000);
        assertFalse("a notice already stored is not new", AppSettings.getInstance().isShowMineRedDot());
    }

    /** J02 + J04: a launcher intent with data is captured as App.deeplink; Main opens it once its storage permission is granted. */
    @Test
    public void deepLinkIsCapturedAndOpenedByMainAfterStoragePermission() throws Exception {
        AppSettings.getInstance().setSaveVersionCode(19);
        Uri link = Uri.parse("bikoreader://open.reader-app.example/rank");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Run.launcher().setData(link)).setup().get();
        assertEquals(link, App.INSTANCE.getDeeplink());
        TextView skip = welcome.findViewById(R.id.v_skip);
        assertTrue("skip shown after init", Run.until(() -> skip.isShown(), 8000));
        skip.performClick();

        MainActivity main = Run.next(welcome, MainActivity.class);
        Run.declineGiftOffer(); // this device is new to the server
        assertEquals(link, App.INSTANCE.getDeeplink()); // waits for the storage permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(123,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{0, 0});
        assertNull(App.INSTANCE.getDeeplink());
        Run.next(main, RankActivity.class);
        UriHelper.openUri(main, "bikoreader://open.reader-app.example/about", "test");
        Run.next(main, AboutActivity.class); // a screen on the welcome screen's base class
        assertEquals("only welcome screens are counted", 1, AppSettings.getInstance().welComeActivityShowCount());
    }

    /** J04: a push notification arriving while Main runs (event 2306) shows the push dialog; OK opens its URI. */
    @Test
    public void pushEventShowsDialogWhoseOkOpensTheUri() throws Exception {
        MainActivity main = Run.main();
        PushNoti noti = new PushNoti();
        noti.body = "New chapters are out";
        noti.uriData = "bikoreader://open.reader-app.example/rank";
        EventBus.getDefault().post(android.os.Message.obtain(null, 2306, noti));
        Run.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New chapters are out", ((TextView) dialog.findViewById(R.id.txt_tip)).getText().toString());
        assertEquals("去看看", ((TextView) dialog.findViewById(R.id.txt_ok)).getText().toString());
        dialog.findViewById(R.id.txt_ok).performClick();
        Run.next(main, RankActivity.class);
    }

    /**
     * J28: with no gift record for this device, Main offers the new-user gift after start; its
     * old-friends button opens the migration screen; claiming grants firstUserReward VIP days and
     * stores the record.
     */
    @Test
    public void newUserGiftGrantsVipDaysAndOldFriendsOpenMigration() throws Exception {
        MainActivity main = Run.mainForNewUser();
        shadowOf(main).clearNextStartedActivities();
        assertTrue("gift offered", Run.until(() -> Run.giftOffer() != null, 8000));
        Run.giftOffer().findViewById(R.id.btn_ok).performClick();
        assertEquals(TransHelperActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        EventBus.getDefault().post(Message.obtain(null, 287)); // offered again, as App's AWS start-up check posts it
        assertTrue("gift offered again", Run.until(() -> Run.giftOffer() != null, 3000));
        Run.giftOffer().findViewById(R.id.btn_see_other).performClick();
        assertTrue("VIP granted", Run.until(AccountSyncService::isVIP, 8000));
        long days = Math.round((AccountSyncService.getCurrentUser().getVipExpired() - TimeUtil.getTimeInSeconds()) / 86400.0);
        assertEquals(App.INSTANCE.getAppServerInfo().getFirstUserReward(), days);
        JSDLPD record = new JSDLPD();
        record.bid = "newuser_foli001";
        assertNotNull("record stored", DDBUtil.loadDDBWithRangeKey("first_init", record));
    }

}
