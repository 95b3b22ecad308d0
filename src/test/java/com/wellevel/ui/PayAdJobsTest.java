package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.widget.XMViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J26 link purchase (billing stand-in answers unpaid; the reader's VIP entry is in ReaderJobsTest), J27 ads and "watch a video to hide ads". */
@RunWith(RobolectricTestRunner.class)
public class PayAdJobsTest {

    /** J26: /pay?sku= opens PayActivity, which buys through billing; the purchase fails, no VIP. */
    @Test
    public void linkPurchaseStaysUnpaid() throws Exception {
        MainActivity main = Run.main();
        shadowOf(main).clearNextStartedActivities();
        String sku = Uri.encode("{\"sku\":\"item_vip_super\",\"skuType\":\"inapp\",\"price\":30}");
        assertTrue(UriHelper.openUri(main, "bikoreader://open.reader-app.example/pay?sku=" + sku, "test"));
        PayActivity pay = Run.next(main, PayActivity.class);
        Run.idle(300);
        assertEquals(XMViewUtil.localeString("支付失败"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(pay.isFinishing());
        assertFalse(AccountSyncService.isVIP());
    }

    /**
     * J27: the ad config the back-end holds (seed.js) turns the ads on at start; from the next start the
     * main screen offers the reward video, and watching it hides the ads for the reward's minutes.
     */
    @Test
    public void seededAdConfigOffersRewardVideoThatHidesAds() throws Exception {
        Run.main();
        assertTrue("ad config loaded", Run.until(() -> AdHelper.Instance().isShowMainReward(), 10000));
        assertTrue(AdHelper.Instance().isShowMainInterAdWithConfig());
        assertTrue(AdHelper.Instance().isShowDetilBannerAd() && AdHelper.Instance().isShowReadBannerAd());
        Run.main();
        assertTrue("reward prompt shown", Run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        Run.idle(300);
        assertFalse(AdHelper.Instance().isShowDetilBannerAd());
        assertFalse(AdHelper.Instance().isShowMainReward());
    }
}
