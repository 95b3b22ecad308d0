/*
 * Binds FeedsFragment's refresh layout, list and banner on top of the views bound by the base
 * class, and releases them in reverse order: its own fields are cleared before super.unbind.
 */
package com.wellevel.store;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.biko.reader.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.mx.ad.v2.XFBannerV2;

public class FeedsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FeedsFragment target;

    /**
     * The base binding runs first, then each of the three ids must exist in the view with the
     * expected type.
     */
    @UiThread
    public FeedsFragment_ViewBinding(FeedsFragment xPageListFragment, View view) {
        super(xPageListFragment, view);
        this.target = xPageListFragment;
        xPageListFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        xPageListFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        xPageListFragment.bannerV2 = Utils.findRequiredViewAsType(view, R.id.adView, "field 'bannerV2'", XFBannerV2.class);
    }

    /**
     * A second call throws because target is already null.
     */
    @Override
    public void unbind() {
        FeedsFragment xPageListFragment = this.target;
        if (xPageListFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        xPageListFragment.refreshLayout = null;
        xPageListFragment.recyclerView = null;
        xPageListFragment.bannerV2 = null;
        super.unbind();
    }
}
