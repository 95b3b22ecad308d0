/*
 * Binds CateFragment's views from an inflated layout and releases them again. The constructor
 * looks up each id in the given view and assigns it to the matching fragment field, with
 * findRequiredViewAsType checking the view's type. The string names the field in the error
 * reported when a view is missing or has the wrong type. unbind clears every field that was set,
 * so the fragment no longer holds the views.
 */
package com.wellevel.store;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CateFragment_ViewBinding implements Unbinder {
    private CateFragment target;

    /**
     * Must run on the UI thread, and the view must contain all eight ids or binding throws.
     */
    @UiThread
    public CateFragment_ViewBinding(CateFragment cateFragment, View view) {
        this.target = cateFragment;
        cateFragment.rankTypeRecyclerView = Utils.findRequiredViewAsType(view, R.id.ranktype_recylerview, "field 'rankTypeRecyclerView'", RecyclerView.class);
        cateFragment.rankContentRecyclerView = Utils.findRequiredViewAsType(view, R.id.rankcontent_recylerview, "field 'rankContentRecyclerView'", RecyclerView.class);
        cateFragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        cateFragment.emptyViewLayout = Utils.findRequiredViewAsType(view, R.id.ll_empty, "field 'emptyViewLayout'", EmptyViewLayout.class);
        cateFragment.networkErrorLayout = Utils.findRequiredViewAsType(view, R.id.ll_neterror, "field 'networkErrorLayout'", NetworkErrorLayout.class);
        cateFragment.loadingLayout = Utils.findRequiredViewAsType(view, R.id.ll_loading, "field 'loadingLayout'", InsideLoadLayout.class);
        cateFragment.llRoot = Utils.findRequiredViewAsType(view, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        cateFragment.vdivider = Utils.findRequiredView(view, R.id.divider, "field 'vdivider'");
    }

    /**
     * Clears the target first, so a second call finds it null and throws instead of unbinding
     * twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        CateFragment cateFragment = this.target;
        if (cateFragment != null) {
            this.target = null;
            cateFragment.rankTypeRecyclerView = null;
            cateFragment.rankContentRecyclerView = null;
            cateFragment.mRefreshLayout = null;
            cateFragment.emptyViewLayout = null;
            cateFragment.networkErrorLayout = null;
            cateFragment.loadingLayout = null;
            cateFragment.llRoot = null;
            cateFragment.vdivider = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
