/*
 * Binds an activity's title bar and its loading, network-error and empty-state views to the
 * target's fields, and clears those fields on unbind. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any root it is given. unbind may run only
 * once; after it, the target no longer holds the views.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.core.view.TitleBar;
import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;

public class BaseFragmentActivity_ViewBinding implements Unbinder {
  private BaseFragmentActivity target;

  @UiThread
  public BaseFragmentActivity_ViewBinding(BaseFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseFragmentActivity_ViewBinding(BaseFragmentActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent under source or the
    // view found there is of another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'", LoadingLayout.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", NetworkErrorLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLoadView = null;
    target.mErrorView = null;
    target.mEmptyView = null;
  }
}
