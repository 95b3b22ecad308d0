/*
 * Screen that shows a single web page in the base activity's title bar and refreshable web view.
 * Static factories build intents with a "url" extra and an optional "title" extra, adding
 * FLAG_ACTIVITY_NEW_TASK so a non-activity context can start them. initView reads the extras and
 * appends user and channel query parameters; initData then sets the title and loads that URL, so
 * initView must run first. The right title-bar icon opens the store screen in MainActivity and
 * closes this page.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.app.core.client.APIUtil;
import com.biko.reader.R;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;

public class WebActivity extends BaseWebActivity {
    String mUrl;
    String mTitle;

    /**
     * Passes an empty title, so no title extra is set.
     */
    public static Intent Instance(Context c, String url) {
        return Instance(c, "", url);
    }

    public static Intent Instance(Context c, String title, String url) {
        Intent i = new Intent(c, WebActivity.class);
        i.putExtra("url", url);
        // An omitted title leaves the title-bar text unchanged in initData.
        if (!TextUtils.isEmpty(title)) {
            i.putExtra("title", title);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public static Intent InstanceForCopyRight(Context c) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("title", App.INSTANCE.getString(R.string.xw_title_vip_help));
        intent.putExtra("url", APIUtil.getCopyRightUrl());
        // setFlags replaces all flags while the other factories use addFlags; on a fresh Intent
        // both leave only NEW_TASK set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent InstanceForPrivacy(Context c) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("url", APIUtil.getUserPrivayUrl());
        intent.putExtra("title", c.getResources().getString(R.string.str_privacy_privacy));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent InstanceForUserServiceTerm(Context c) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("url", APIUtil.getServiceTermUrl());
        intent.putExtra("title", c.getResources().getString(R.string.str_privacy_user_protocal));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent InstanceForVIP(Context c) {
        Intent intent = new Intent(c, WebActivity.class);
        intent.putExtra("title", App.INSTANCE.getString(R.string.xw_title_vip_help));
        intent.putExtra("url", APIUtil.getVIPHelpUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private View.OnClickListener onBackClick = v -> goBack(v);

    private void openStore(View v) {
        startActivity(MainActivity.Companion.InstanceForStore(this));
        // Finishing after the start removes this page, so back from the store does not return
        // here.
        finish();

    }

    private void goBack(View v) {
        onBackPressed();
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setMiddleText(mTitle);
        }
        mRefreshWebView.loadUrl(getUrl());
    }

    @Override
    public void initView() {
        super.initView();
        mTitleBar.setLeftImageViewOnClickListener(onBackClick);
        mTitleBar.getRightImageView().setVisibility(View.VISIBLE);
        mTitleBar.setRightImageViewOnClickListener(v -> openStore(v));
        mRefreshWebView.setRefreshEnable(true);
        // The "url" extra is required, since a null value throws at contains.
        mUrl = getIntent().getStringExtra("url");
        // Chooses the separator: "page?a=1" becomes
        // "page?a=1&uid=...&channel=googleplay&ulevel=...", while "page" becomes "page?uid=...".
        if (mUrl.contains("?")) {
            mUrl = mUrl + "&uid=" + AccountSyncService.getCurrentUserID() + "&channel=googleplay&ulevel=" + AccountSyncService.getCurrentUser().getUlevel();
        } else {
            mUrl = mUrl + "?uid=" + AccountSyncService.getCurrentUserID() + "&channel=googleplay&ulevel=" + AccountSyncService.getCurrentUser().getUlevel();
        }
        mTitle = getIntent().getStringExtra("title");
    }


}
