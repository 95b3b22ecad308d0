// Stand-in for the GoogleBillingUtil wrapper over Play Billing.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * tag is set by GoogleBillingUtil.addOnGoogleBillingListener to the activity it serves.
 */
public abstract class OnGoogleBillingListener {
    public String tag;

    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
    }

    public void onQueryPurchaseListInApp(List<Purchase> list, boolean isSelf) {
    }

    public void onAcknowledgePurchaseSuccess(boolean isSelf) {
    }

    public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
    }

    public void onBillingPreared() {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }
}
