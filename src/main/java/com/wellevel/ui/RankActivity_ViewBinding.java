/*
 * Binds RankActivity's five layout views into its fields and clears them again on unbind. The
 * one-argument constructor searches under the window's decor view; a missing view or a view of the
 * wrong type fails at once, and unbind can run only once.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.store.MainTitleBarWithSearchBox;
import com.library.indicator.MagicIndicator;

public class RankActivity_ViewBinding implements Unbinder {
    private RankActivity target;

    @UiThread
    public RankActivity_ViewBinding(RankActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RankActivity_ViewBinding(RankActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field name goes into that error message.
        target.mMainTitleBar = Utils.findRequiredViewAsType(source, R.id.MainTitleBar, "field 'mMainTitleBar'", MainTitleBarWithSearchBox.class);
        target.networkErrorLayout = Utils.findRequiredViewAsType(source, R.id.ll_neterror, "field 'networkErrorLayout'", NetworkErrorLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'loadingLayout'", InsideLoadLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.MagicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind hits the check above and throws.
        this.target = null;

        target.mMainTitleBar = null;
        target.networkErrorLayout = null;
        target.loadingLayout = null;
        target.viewPager = null;
        target.mMagicIndicator = null;
    }
}
