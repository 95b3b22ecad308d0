/*
 * Looks up the three required views of SearchResultListActivity in the given root view and assigns
 * them to its fields, after the base binding has done its own. unbind clears those fields and then
 * the base's, and it may run only once.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.mx.ad.v2.XFBannerV2;

/**
 * Binds the list, refresh layout and banner fields of SearchResultListActivity (written in the form
 * ButterKnife's processor gives, like the other checked-in bindings).
 */
public class SearchResultListActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private SearchResultListActivity target;

  @UiThread
  public SearchResultListActivity_ViewBinding(SearchResultListActivity target) {
    // With no root given, the window's decor view is the root searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultListActivity_ViewBinding(SearchResultListActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the id is missing or the view
    // has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyle_view, "field 'recyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.bannerV2 = Utils.findRequiredViewAsType(source, R.id.adView, "field 'bannerV2'", XFBannerV2.class);
  }

  @Override
  public void unbind() {
    SearchResultListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of clearing twice.
    this.target = null;

    target.recyclerView = null;
    target.mRefreshLayout = null;
    target.bannerV2 = null;

    // The base is unbound last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
