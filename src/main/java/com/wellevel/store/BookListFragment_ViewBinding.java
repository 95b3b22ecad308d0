/*
 * Binds the refresh layout, recycler view and banner ad view onto the fragment's fields after the
 * base binding has run. Unbind clears these three fields first and then delegates to the base
 * unbind, and a second unbind throws.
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

public class BookListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookListFragment target;

  @UiThread
  public BookListFragment_ViewBinding(BookListFragment target, View source) {
    // The base binding runs first, so the base fragment's views are bound before these three.
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bannerV2 = Utils.findRequiredViewAsType(source, R.id.adView, "field 'bannerV2'", XFBannerV2.class);
  }

  @Override
  public void unbind() {
    BookListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.bannerV2 = null;

    // The base class fields are released only after this class's own fields are cleared.
    super.unbind();
  }
}
