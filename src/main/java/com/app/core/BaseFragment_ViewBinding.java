/*
 * Binds a fragment's loading, network-error and empty-state views and its content root from a root
 * view the caller passes in, then nulls them again on unbind. unbind drops its own target
 * reference first, so a second call throws instead of touching the fragment.
 */
package com.app.core;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'", LoadingLayout.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", NetworkErrorLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
    // contentRoot is bound as a plain View, so it only has to exist under source; its type is not
    // checked.
    target.contentRoot = Utils.findRequiredView(source, R.id.content_root, "field 'contentRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadView = null;
    target.mErrorView = null;
    target.mEmptyView = null;
    target.contentRoot = null;
  }
}
