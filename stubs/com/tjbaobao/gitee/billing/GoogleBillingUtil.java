// Stand-in for the GoogleBillingUtil wrapper over Play Billing.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * It answers unpaid: setup succeeds, product details list the requested ids, no purchase is ever
 * found and every purchase fails (BILLING_UNAVAILABLE). Listeners are called on the main looper.
 */
public class GoogleBillingUtil {
    private static final GoogleBillingUtil INSTANCE = new GoogleBillingUtil();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnGoogleBillingListener> listeners = new CopyOnWriteArrayList<>();

    public enum GoogleBillingListenerTag {
        SETUP("setup"), PURCHASE("purchase"), COMSUME("comsume"), ACKNOWLEDGE("acknowledge");

        public final String tag;

        GoogleBillingListenerTag(String tag) {
            this.tag = tag;
        }
    }

    public static GoogleBillingUtil getInstance() {
        return INSTANCE;
    }

    private static String tagOf(Activity activity) {
        return activity.getLocalClassName();
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        listener.tag = tagOf(activity);
        listeners.add(listener);
        return this;
    }

    /** Connects to billing: the stand-in's setup always succeeds. */
    public GoogleBillingUtil build(Activity activity) {
        String tag = tagOf(activity);
        main.post(() -> {
            for (OnGoogleBillingListener l : listeners) {
                if (tag.equals(l.tag)) {
                    l.onBillingPreared();
                }
            }
        });
        return this;
    }

    public void onDestroy(Activity activity) {
        String tag = tagOf(activity);
        for (OnGoogleBillingListener l : listeners) {
            if (tag.equals(l.tag)) {
                listeners.remove(l);
            }
        }
    }

    public void queryInventory(Activity activity, String skuType, List<String> skuIds) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String id : skuIds) {
                // Each detail is built locally with the id as its title and an empty price, where
                // Play Billing returns the store's title and formatted price.
                details.add(new SkuDetails(new JSONObject().put("productId", id).put("type", skuType)
                        .put("title", id).put("price", "").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        String tag = tagOf(activity);
        main.post(() -> {
            for (OnGoogleBillingListener l : listeners) {
                l.onQuerySuccess(skuType, details, tag.equals(l.tag));
            }
        });
    }

    public boolean purchaseInApp(Activity activity, String skuId) {
        return purchase(activity);
    }

    public boolean purchaseSubs(Activity activity, String skuId) {
        return purchase(activity);
    }

    private boolean purchase(Activity activity) {
        fail(tagOf(activity), GoogleBillingListenerTag.PURCHASE, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        return true;
    }

    /** Queries the in-app purchases (there are none) and consumes them. */
    public void queryAndConsumeInAppAsync(String tag) {
        List<Purchase> none = Collections.emptyList();
        main.post(() -> {
            for (OnGoogleBillingListener l : listeners) {
                if (l.tag != null && l.tag.equals(tag)) {
                    l.onQueryPurchaseListInApp(none, true);
                }
            }
        });
    }

    public void acknowledgePurchase(Activity activity, String purchaseToken, String developerPayload) {
        fail(tagOf(activity), GoogleBillingListenerTag.ACKNOWLEDGE, BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
    }

    public void consumeAsync(Activity activity, String purchaseToken, String developerPayload) {
        fail(tagOf(activity), GoogleBillingListenerTag.COMSUME, BillingClient.BillingResponseCode.ITEM_NOT_OWNED);
    }

    private void fail(String tag, GoogleBillingListenerTag what, int responseCode) {
        main.post(() -> {
            for (OnGoogleBillingListener l : listeners) {
                l.onFail(what, responseCode, tag.equals(l.tag));
            }
        });
    }
}
