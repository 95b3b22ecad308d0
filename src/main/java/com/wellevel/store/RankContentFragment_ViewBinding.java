/*
 * Looks up the six views that RankContentFragment uses and stores them in its fields: two recycler
 * views, a refresh layout, and the empty, network-error and loading layouts. unbind clears them
 * again. The constructor must run against the fragment's inflated root before the fragment touches
 * any of these fields.
 */
package com.wellevel.store;

import android.view.View;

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

public class RankContentFragment_ViewBinding implements Unbinder {
  private RankContentFragment target;

  @UiThread
  public RankContentFragment_ViewBinding(RankContentFragment target, View source) {
    this.target = target;

    target.rankTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.ranktype_recylerview, "field 'rankTypeRecyclerView'", RecyclerView.class);
    target.rankContentRecyclerView = Utils.findRequiredViewAsType(source, R.id.rankcontent_recylerview, "field 'rankContentRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.emptyViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyViewLayout'", EmptyViewLayout.class);
    target.networkErrorLayout = Utils.findRequiredViewAsType(source, R.id.ll_neterror, "field 'networkErrorLayout'", NetworkErrorLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'loadingLayout'", InsideLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind fails on the check above rather
    // than silently doing nothing.
    this.target = null;

    // After this point all six fields are null, so fragment code that runs later must not
    // dereference them.
    target.rankTypeRecyclerView = null;
    target.rankContentRecyclerView = null;
    target.mRefreshLayout = null;
    target.emptyViewLayout = null;
    target.networkErrorLayout = null;
    target.loadingLayout = null;
  }
}
