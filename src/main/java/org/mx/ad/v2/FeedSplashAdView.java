/*
 * FeedTemplateAdView variant that behaves exactly like FeedMidAdView: it inflates layout
 * ad_temp_v1 and renders ads into that layout's data_template view.
 */
package org.mx.ad.v2;

import android.app.Activity;

import com.biko.reader.R;
import com.google.android.ads.nativetemplates.TemplateView;

public class FeedSplashAdView extends FeedTemplateAdView {
    public FeedSplashAdView(Activity activity, String ad_id) {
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
