/*
 * Hosts an AdMob AdView in a RelativeLayout, sized as an anchored adaptive banner that spans the
 * screen width. Each constructor sets adId before initView, because initView applies it to the new
 * AdView. The id comes from the constructor argument, from the first attribute of XADStyle in XML,
 * or from the banner_main_v2 string when neither supplies one. Nothing loads until loadData is
 * called, and onPause, onResume and onDestroy forward to the AdView until onDestroy clears it.
 */
package org.mx.ad.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.app.core.PApp;
import com.wellevel.reader.R;
import com.wellevel.ui.App;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.mx.ad.AdMobTest;

public class XFBannerV2 extends RelativeLayout {

    private AdView adView;
    private String adId;

    public XFBannerV2(Context context) {
        super(context);
        initAdData(context, null);
        initView(context);
    }

    public XFBannerV2(Context context, String adId) {
        super(context);
        initAdData(adId);
        initView(context);
    }

    public XFBannerV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdData(context, attrs);
        initView(context);
    }

    public XFBannerV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdData(context, attrs);
        initView(context);
    }

    private AdSize getAdSize(Context context) {
        // The screen width in dp is used as the ad width.
        DisplayMetrics displayMetrics = App.INSTANCE.getDisplayMetrics();

        // Pixels divided by density give dp. For example, 1080 px at density 2.625 gives 411.43,
        // which is truncated to 411.
        int adWidthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    private void initAdData(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.XADStyle);
        }
        // Index 0 is the first attribute declared in the XADStyle styleable.
        String adId = a != null ? a.getString(0) : null;
        if (a != null) {
            a.recycle();
        }
        // A null or empty id, including the case where no attributes were passed, falls back to
        // the banner_main_v2 resource.
        if (TextUtils.isEmpty(adId)) {
            adId = getResources().getString(com.biko.reader.R.string.banner_main_v2);
        }
        initAdData(adId);
    }

    private void initAdData(String adId) {
        this.adId = adId;
    }

    private void initView(Context context) {
        // The AdView and its size are built from the PApp application context, not from the
        // context passed to this view.
        adView = new AdView(PApp.getApp());
        adView.setAdUnitId(adId);

        adView.setAdSize(getAdSize(PApp.getApp()));

        // Every listener override only delegates to AdListener, so load results are not reported
        // outward.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        addView(adView);
    }

    public void loadData() {
        // Any exception from building the request or loading the ad, including a call after
        // onDestroy has cleared adView, is printed and swallowed.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }


}
