/*
 * Assigns XPayActivity's recyclerView and smartRefreshLayout from a source view, by default the
 * window's decor view. unbind nulls them before the base class clears its own bindings, and a
 * second unbind throws.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class XPayActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private XPayActivity target;

  @UiThread
  public XPayActivity_ViewBinding(XPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XPayActivity_ViewBinding(XPayActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, unlike a
    // plain findViewById.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    XPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;

    super.unbind();
  }
}
