package com.wellevel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.aws.dao.business.NoticeData;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.app.core.utils.TimeUtil;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.Run;
import com.wellevel.ui.open.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab (tab 3) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private static MainActivity mine() throws Exception {
        MainActivity main = Run.main();
        main.findViewById(R.id.RadioButtonMine).performClick();
        Run.idle(200);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** J23: a notice the back-end holds for this user is listed in the message centre. */
    @Test
    public void messageCentreListsNotices() throws Exception {
        NoticeData notice = new NoticeData();
        notice.setDatatype("nuser_" + AccountSyncService.getCurrentUserID());
        notice.setDataid("t" + System.nanoTime());
        notice.setTitle("欢迎来到消息中心");
        notice.setAuthor("系统");
        notice.setPosttime(TimeUtil.getTimeInSeconds());
        App.INSTANCE.doCheckAWSStateSync();
        DDBUtil.saveOrUpdateDDB(notice);

        MainActivity main = mine();
        Run.until(() -> App.INSTANCE.dbHelper.noticeDataDao().query(notice.getDatatype(), notice.getDataid()) != null, 10000);
        main.findViewById(R.id.rl_msg_center).performClick();
        MessageCenterActivity center = Run.next(main, MessageCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyle_view);
        assertTrue(Run.until(() -> list.getAdapter().getItemCount() > 0, 5000));
        assertTrue(Run.show(center).contains("消息中心"));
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
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
    }
}
