/*
 * Looks up AuthUiActivity's root view and loading layout by id, failing through Butter Knife's
 * required-view lookups if either is absent, and nulls both on unbind.
 */
package com.wellevel.firebase;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.wellevel.reader.widget.LoadingLayout;

public class AuthUiActivity_ViewBinding implements Unbinder {
  private AuthUiActivity target;

  @UiThread
  public AuthUiActivity_ViewBinding(AuthUiActivity target) {
    // With no source view given, lookups run against the window's decor view, so setContentView
    // must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthUiActivity_ViewBinding(AuthUiActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.root, "field 'mRootView'");
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.v_loading, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthUiActivity target = this.target;
    // A second unbind throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.loadingLayout = null;
  }
}
