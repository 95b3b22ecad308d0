/*
 * A FrameLayout that inflates a pull-to-refresh container, a web view and a progress bar from one
 * layout and forwards calls to them. Setters that configure the web view or the refresh listener
 * return this for chaining; the rest act on the child views directly.
 */
package com.app.core.js;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biko.reader.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class RefreshWebView extends FrameLayout {
    private SmartRefreshLayout mRefreshLayout;
    private XWebView mWebView;
    private ProgressBar mProgressBar;

    public RefreshWebView(@NonNull Context context) {
        // Delegates to the two-argument constructor, which does the inflating, so both paths find
        // the child views.
        this(context, null);
    }

    public void destroy() {
        try {
            // Any exception from the web view's recycle is dropped, so teardown goes on.
            mWebView.recycle();
        } catch (Exception ex) {

        }
    }

    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    public boolean isRefreshing() {
        // True only in the Refreshing state.
        return mRefreshLayout.getState() == RefreshState.Refreshing;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void reload() {
        mWebView.reload();
    }

    public RefreshWebView setJsCore(JSCore jsCore) {
        mWebView.setJsCore(jsCore);
        return this;
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The bar hides at exactly 100 and shows again for any other value, e.g. 40 after a new
        // load starts.
        mProgressBar.setVisibility(
                progress == 100 ? View.GONE : View.VISIBLE
        );
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }

    public RefreshWebView setRefreshListener(OnRefreshListener listener) {
        mRefreshLayout.setOnRefreshListener(listener);
        return this;
    }

    public RefreshWebView setWebChromeClient(WebChromeClient webChromeClient) {
        mWebView.setWebChromeClient(webChromeClient);
        return this;
    }

    public RefreshWebView setWebViewClient(WebViewClient webViewClient) {
        mWebView.setWebViewClient(webViewClient);
        return this;
    }


    public RefreshWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_refresh_webview, this);
        // The layout must contain views with these IDs; otherwise the fields stay null and later
        // calls throw.
        mRefreshLayout = findViewById(R.id.RefreshLayout);
        mWebView = findViewById(R.id.WebView);
        mProgressBar = findViewById(R.id.ProgressBar);
    }

}
