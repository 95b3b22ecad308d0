// Stand-in for Google Play Billing: only the constants the app and the wrapper stand-in use.
package com.android.billingclient.api;

public abstract class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }
}
