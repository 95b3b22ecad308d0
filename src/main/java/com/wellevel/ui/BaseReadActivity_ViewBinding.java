/*
 * Binds BaseReadActivity's reader views to its fields by id: the root, the context menu, the
 * middle page, the reward tip and the banner. It wires the middle page and the reward tip to
 * midPageOnClick and onShowReward through DebouncingOnClickListener. The two clickable views are
 * also kept in fields of their own, so that unbind can detach their listeners after the target
 * fields are cleared.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.wellevel.ui.reader.menu.ReadContextMenu;

import org.mx.ad.v2.XFBannerV2;

public class BaseReadActivity_ViewBinding implements Unbinder {
    private BaseReadActivity target;

    /**
     * Kept apart from target.readMidPage because unbind nulls the target field but still has to
     * remove this view's listener.
     */
    private View readMidPageView;

    private View rewardTipView;

    @UiThread
    public BaseReadActivity_ViewBinding(BaseReadActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseReadActivity_ViewBinding(final BaseReadActivity target, View source) {
        this.target = target;

        target.readRoot = Utils.findRequiredView(source, R.id.read_root, "field 'readRoot'");
        target.readMenuWidget = Utils.findRequiredViewAsType(source, R.id.ss_read_main_menu, "field 'readMenuWidget'", ReadContextMenu.class);
        // A single lookup serves both the field, after castView checks it is a ReadMidPage, and
        // the click wiring.
        View view = Utils.findRequiredView(source, R.id.read_mid_page, "field 'readMidPage' and method 'midPageOnClick'");
        target.readMidPage = Utils.castView(view, R.id.read_mid_page, "field 'readMidPage'", ReadMidPage.class);
        readMidPageView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so
        // midPageOnClick is not run twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.midPageOnClick();
            }
        });
        // rewardTip is stored as a plain View with no cast, so any view type with id ll_ad is
        // accepted.
        view = Utils.findRequiredView(source, R.id.ll_ad, "field 'rewardTip' and method 'onShowReward'");
        target.rewardTip = view;
        rewardTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowReward();
            }
        });

        target.bannerV2 = (XFBannerV2) Utils.findRequiredViewAsType(source, R.id.adView, "field 'bannerV2'", XFBannerV2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseReadActivity target = this.target;
        // A second unbind throws, because the target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.readRoot = null;
        target.readMenuWidget = null;
        target.readMidPage = null;
        target.rewardTip = null;
        target.bannerV2 = null;

        // Clearing the listeners stops the two views from holding handlers that still reference
        // the activity.
        readMidPageView.setOnClickListener(null);
        readMidPageView = null;
        rewardTipView.setOnClickListener(null);
        rewardTipView = null;
    }
}
