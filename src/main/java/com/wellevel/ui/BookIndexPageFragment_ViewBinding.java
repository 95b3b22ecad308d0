/*
 * Binds the contents-page fragment's refresh layout, list, info and update-time texts, refresh
 * button and fast scroller to its fields, and nulls them on unbind. The base fragment binding
 * binds first in the constructor and unbinds last. Every lookup is required, so a missing id or
 * wrong type fails at construction.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.biko.reader.R;
import com.wellevel.widget.fastscroller.RecyclerFastScroller;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookIndexPageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookIndexPageFragment target;

  @UiThread
  public BookIndexPageFragment_ViewBinding(BookIndexPageFragment target, View source) {
    // Only the source-view constructor exists here, so the caller must supply the fragment's
    // inflated root view.
    super(target, source);

    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mTxtInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'mTxtInfo'", TextView.class);
    target.mTxtUpdateTime = Utils.findRequiredViewAsType(source, R.id.txt_update_time, "field 'mTxtUpdateTime'", TextView.class);
    // The btn_refresh view is bound as a TextView, so the layout entry must be a TextView or a
    // subclass of one.
    target.txtRefreshDir = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'txtRefreshDir'", TextView.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'fastScroller'", RecyclerFastScroller.class);
  }

  @Override
  public void unbind() {
    BookIndexPageFragment target = this.target;
    // The target reference is dropped right after this check, which makes a second unbind an error
    // rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.recyclerView = null;
    target.mTxtInfo = null;
    target.mTxtUpdateTime = null;
    target.txtRefreshDir = null;
    target.fastScroller = null;

    // The base binding is cleared after this class's own fields, the reverse of the construction
    // order.
    super.unbind();
  }
}
