package com.wellevel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.biko.reader.R;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.Run;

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
