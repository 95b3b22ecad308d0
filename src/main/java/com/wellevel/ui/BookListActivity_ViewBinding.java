/*
 * Binds the book list activity's refresh layout, list and ad banner by id, and nulls them on
 * unbind. The base activity binding handles inherited fields first on bind and last on unbind.
 * Each lookup is required, so a missing view fails immediately.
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

public class BookListActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private BookListActivity target;

  @UiThread
  public BookListActivity_ViewBinding(BookListActivity target) {
    // Lookups are rooted at the decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    BookListActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.mAdView = null;

    super.unbind();
  }

  @UiThread
  public BookListActivity_ViewBinding(BookListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyle_view, "field 'recyclerView'", RecyclerView.class);
    // The banner's class is checked by the typed lookup, so the layout must declare an XFBannerV2
    // under this id.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", XFBannerV2.class);
  }
}
