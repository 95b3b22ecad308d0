/*
 * Connects the views of the category book list layout to the fields of CateBookListActivity and
 * clears them again. The constructor looks up each view by id. Unbind nulls the same fields and
 * may be called only once.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.core.view.TitleBar;
import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Each binding holds one activity until unbind releases it.
 */
public class CateBookListActivity_ViewBinding implements Unbinder {
  private CateBookListActivity target;

  @UiThread
  public CateBookListActivity_ViewBinding(CateBookListActivity target) {
    // With no root given, views are looked up under the window's decor view, which holds the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CateBookListActivity_ViewBinding(CateBookListActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or has another type; the
    // quoted field name goes into that message.
    target.rankTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.ranktype_recylerview, "field 'rankTypeRecyclerView'", RecyclerView.class);
    target.rankContentRecyclerView = Utils.findRequiredViewAsType(source, R.id.rankcontent_recylerview, "field 'rankContentRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.emptyViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyViewLayout'", EmptyViewLayout.class);
    target.networkErrorLayout = Utils.findRequiredViewAsType(source, R.id.ll_neterror, "field 'networkErrorLayout'", NetworkErrorLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'loadingLayout'", InsideLoadLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateBookListActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views, so the activity must not touch them after unbinding.
    target.rankTypeRecyclerView = null;
    target.rankContentRecyclerView = null;
    target.mRefreshLayout = null;
    target.emptyViewLayout = null;
    target.networkErrorLayout = null;
    target.loadingLayout = null;
    target.mTitleBar = null;
  }
}
