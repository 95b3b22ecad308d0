/*
 * Base screen that shows the page from getUrl in a pull-to-refresh web view with a JavaScript
 * bridge attached. initView wires the chrome client, web client, bridge and refresh listener. Both
 * refresh and pull-to-refresh load getUrl, and onPageFinished hides the loading view and ends any
 * pull refresh. Requests may be answered from a local cache. Links in the app's own scheme, or in
 * other non-web schemes, are routed to in-app handlers.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.app.core.js.JSCore;
import com.app.core.js.RefreshWebView;
import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.wellevel.util.CacheHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.InputStream;

public abstract class BaseWebActivity extends BaseFragmentActivity {

	public abstract String getUrl();

	public @BindView(R.id.RefreshWebView) RefreshWebView mRefreshWebView;

	@Override
	public int getViewResId() {
		return R.layout.act_webview;
	}

	@Override
	public void initView() {
		// appScheme must be read before any page loads, because shouldOverrideUrlLoading compares
		// each link's scheme against it.
		appScheme = this.getResources().getString(R.string.app_scheme);
		mRefreshWebView
				.setWebChromeClient(webChromeClient)
				.setWebViewClient(webViewClient)
				.setJsCore(new JSCore(this))
				.setRefreshListener(onRefreshListener);
	}
	
	@Override
	protected void onDestroy() {
		mRefreshWebView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void refresh() {
		// An explicit refresh shows the loading view and hides the error view; the pull-to-refresh
		// path reloads without touching either.
		setLoadViewEnable(true);
		setErrorViewEnable(false);
		mRefreshWebView.loadUrl(getUrl());
	}

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			mRefreshWebView.setProgress(progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A title that is itself an http or https URL is skipped, so the title bar keeps its
			// previous text.
			if(title!=null && !title.toLowerCase().matches("https?://.*"))
				mTitleBar.setMiddleText(title);
		}
	};

	/** 应用自身的 scheme */
	String appScheme = null;
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Both branches hide the loading view; only a pull refresh also needs finishRefresh to
			// stop its indicator.
			if (mRefreshWebView.isRefreshing()) { //正在刷新
				mRefreshWebView.finishRefresh();
				setLoadViewEnable(false);
			} else {
				setLoadViewEnable(false);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		}
		
		@Nullable
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

			String url = "";
			if (request != null && request.getUrl() != null) {
				url = request.getUrl().toString();
			}
			if (!TextUtils.isEmpty(url)) {
				CacheHelper.WebResourceFileConfig config = CacheHelper.webResource(url);
				if (config != null) {
					// A cached response is served only when the URL has a cache entry and its file
					// opens; otherwise the default handling loads the request normally.
					InputStream fileInputStream = CacheHelper.readWebCacheFile(config.cacheFileName());
					if (fileInputStream != null) {
						WebResourceResponse response = new WebResourceResponse(config.mimeType,config.encoding, fileInputStream);
						return response;
					}
				}
			}
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Uri uri = request.getUrl();
				if(uri != null) {
					// 远程URL特殊处理
					if (uri.getScheme().toLowerCase().equals("http") || uri.getScheme().toLowerCase().equals("https")) {
						// Web links fall through to the default, so the WebView loads them itself.
						// This check runs first, so only non-web schemes reach the routing below.
						return super.shouldOverrideUrlLoading(view, request);
					}
					if(uri.getScheme().equals(appScheme)) {
						// App-scheme links are opened in-app with the source tag "web", and
						// returning true tells the WebView the load was handled.
						UriHelper.openUri(BaseWebActivity.this, uri, "web");
						return true;
					}
					// Any other scheme is handed to an activity if UriHelper reports it started
					// one; otherwise the default handling applies.
					if (UriHelper.startActivityForUri(BaseWebActivity.this, uri)) {
						return true;
					}
				}
			}
			
			return super.shouldOverrideUrlLoading(view, request);
		}
	};
	
	private OnRefreshListener onRefreshListener = new OnRefreshListener() {
		
		@Override
		public void onRefresh(@NonNull RefreshLayout refreshLayout) {
			mRefreshWebView.loadUrl(getUrl());
		}
	};
}
