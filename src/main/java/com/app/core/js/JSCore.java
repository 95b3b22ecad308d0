/*
 * Bridges page JavaScript to the host activity. Each @JavascriptInterface method either returns
 * data at once (app parameters, Cognito identity settings) or posts UI work to the main looper,
 * because bridge calls arrive on a WebView background thread. The activity is held weakly. Each
 * posted task re-reads it and checks that it is alive before using it. Login and URI opening fall
 * back to the application context when the activity is gone; the other actions are dropped.
 */
package com.app.core.js;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.app.core.BaseActivity;
import com.app.core.BaseFragmentActivity;
import com.app.core.PApp;
import com.app.core.rom.AndroidP;
import com.wellevel.firebase.AuthUiActivity;
import com.wellevel.ui.App;
import com.wellevel.util.ToastUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JSCore implements Serializable {
    public final static String NAME = "jsCore";
    /**
     * Weak so the bridge does not keep a finished activity in memory; get() returns null once it
     * is collected.
     */
    private WeakReference<BaseFragmentActivity> activityRef;

    public JSCore(BaseFragmentActivity hostActivity) {
        activityRef = new WeakReference<>(hostActivity);
    }

    @JavascriptInterface
    public String jsAppParams() {
        final AppParams params = App.INSTANCE.getBaseAppParams();
        // The app-wide parameters are fetched on each call, so pages see current values.
        return new Gson().toJson(params);
    }

    @JavascriptInterface
    public void jsClose() {
        // finish() has to run on the UI thread, hence the post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    activity.runOnUiThread(() -> {
                        if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                            activity.finish();
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public String jsCredentials() {
        // Uses the configuration the mobile client already holds, or reads the app's own
        // configuration when that call returns null.
        AWSConfiguration awsconf = AWSMobileClient.getInstance().getConfiguration();
        if (awsconf == null) {
            awsconf = new AWSConfiguration(App.INSTANCE.getApplicationContext());
        }
        String cred = null;
        JSONObject jsonObj = null;
        try {
            // Walks CredentialsProvider, CognitoIdentity, Default. A call on a missing level
            // throws; the catch leaves jsonObj null, so the result becomes "{}".
            jsonObj = awsconf.optJsonObject("CredentialsProvider").optJSONObject("CognitoIdentity").optJSONObject("Default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            cred = jsonObj.toString();
        }
        if (cred == null) {
            // Pages always get a JSON object string, never null, e.g. "{}" when nothing was found.
            cred = "{}";
        }
        return cred;
    }

    @JavascriptInterface
    public void jsDismissLoadingDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = activityRef.get();
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    try {
                        // A failure here is printed and does not escape the posted task.
                        activity.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void jsLogin() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    // With a live activity the login screen starts from it; otherwise it starts
                    // from the application context, so the call still works after the activity is
                    // gone.
                    UriHelper.startActivitySafty(activity, AuthUiActivity.createIntent(activity.getApplicationContext()));
                } else {
                    UriHelper.startActivitySafty(PApp.getApp().getApplicationContext(), AuthUiActivity.createIntent(PApp.getApp().getApplicationContext()));
                }
            }
        });
    }

    @JavascriptInterface
    public void jsOpenUri(final String uri, String source) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // A missing source is passed to the URI handler as "js-core".
        final String referer = TextUtils.isEmpty(source) ? "js-core" : source;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity activity = activityRef.get();
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    try {
                        UriHelper.openUri(activity, Uri.parse(uri), referer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        UriHelper.openUri(App.INSTANCE.getApplicationContext(), Uri.parse(uri), referer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void jsShowLoadingDialog(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = (activityRef != null ? activityRef.get() : null);
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    activity.showLoading(msg, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void jsToast(final String toast) {
        // Empty text is ignored. The toast is posted because bridge calls do not run on the main
        // thread.
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(toast);
            }
        });
    }
}
