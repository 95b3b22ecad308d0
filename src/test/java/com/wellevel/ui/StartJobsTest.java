package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.app.core.MainViewModel;
import com.app.core.utils.TimeUtil;
import com.aws.dao.business.NoticeData;
import com.aws.dao.xdata.AdConfigDao;
import com.aws.ddb.DDBUtil;
import com.wellevel.ad.AdHelper;
import com.wellevel.firebase.AccountSyncService;
import com.biko.reader.R;
import com.wellevel.firebase.PushNoti;
import com.wellevel.util.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** J01 start-up sync, J02 deep-link capture, J04 main shell. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Activities of earlier tests stay registered on the static default EventBus, and the ad config
     * they loaded (ads on) stays in the static AdHelper: start from a fresh bus and the ad defaults
     * of a new install.
     */
    @Before
    public void freshEventBusAndAds() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AdHelper.Instance().updateRConfig(AdConfigDao.newDefault());
    }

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
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).setData(link);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        assertEquals(link, App.INSTANCE.getDeeplink());
        TextView skip = welcome.findViewById(R.id.v_skip);
        assertTrue("skip shown after init", Run.until(() -> skip.isShown(), 8000));
        skip.performClick();

        MainActivity main = Run.next(welcome, MainActivity.class);
        assertEquals(link, App.INSTANCE.getDeeplink()); // waits for the storage permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(123,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{0, 0});
        assertNull(App.INSTANCE.getDeeplink());
        Run.next(main, RankActivity.class);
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
}
