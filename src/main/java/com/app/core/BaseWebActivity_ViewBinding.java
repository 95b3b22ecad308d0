/*
 * Extends the base activity binding with the web view. The parent constructor binds the title bar
 * and state views first, then this one binds the refresh web view. It keeps its own target because
 * the parent's is private, and unbind clears the web view before delegating upward.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.app.core.js.RefreshWebView;
import com.biko.reader.R;

public class BaseWebActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private BaseWebActivity target;

  @UiThread
  public BaseWebActivity_ViewBinding(BaseWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseWebActivity_ViewBinding(BaseWebActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mRefreshWebView = Utils.findRequiredViewAsType(source, R.id.RefreshWebView, "field 'mRefreshWebView'", RefreshWebView.class);
  }

  @Override
  public void unbind() {
    BaseWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshWebView = null;

    super.unbind();
  }
}
