package com.app.core.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's own pages: JavaScript and DOM storage on, and the app's {@link JSCore}
 * bridge exposed to the page as {@code window.jsCore}.
 */
public class XWebView extends WebView {

    public XWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setJsCore(JSCore jsCore) {
        removeJavascriptInterface(JSCore.NAME);
        if (jsCore != null) addJavascriptInterface(jsCore, JSCore.NAME);
    }

    /** Stops and frees the page; the view is unusable afterwards. */
    public void recycle() {
        stopLoading();
        removeJavascriptInterface(JSCore.NAME);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        destroy();
    }
}
