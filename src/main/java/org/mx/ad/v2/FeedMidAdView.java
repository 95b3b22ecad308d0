/*
 * FeedTemplateAdView variant that uses layout ad_temp_v1, the same layout FeedSplashAdView uses,
 * with its data_template view as the render target.
 */
package org.mx.ad.v2;

import android.app.Activity;

import com.biko.reader.R;
import com.google.android.ads.nativetemplates.TemplateView;

public class FeedMidAdView extends FeedTemplateAdView {
    public FeedMidAdView(Activity activity, String ad_id) {
        super(activity, ad_id);
    }

    @Override
    public TemplateView getTemplateView() {
        return findViewById(R.id.data_template);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_temp_v1;
    }
}
