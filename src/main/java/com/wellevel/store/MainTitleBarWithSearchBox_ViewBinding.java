/*
 * Connects MainTitleBarWithSearchBox to its views: it fills the mHead and mSearch fields and
 * routes clicks on the search view to target.search(). unbind reverses all of this and may run
 * only once per binding.
 */
package com.wellevel.store;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.library.radiusview.RadiusImageView;
import com.library.radiusview.RadiusTextView;

public class MainTitleBarWithSearchBox_ViewBinding implements Unbinder {
  private MainTitleBarWithSearchBox target;

  private View view2131296931;

  @UiThread
  public MainTitleBarWithSearchBox_ViewBinding(MainTitleBarWithSearchBox target) {
    // With no separate root, the target itself is searched for the views.
    this(target, target);
  }

  @UiThread
  public MainTitleBarWithSearchBox_ViewBinding(final MainTitleBarWithSearchBox target, View source) {
    this.target = target;

    View view;
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", RadiusImageView.class);
    // The search view is looked up once and serves both as the mSearch field and as the click
    // source.
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'search'");
    target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", RadiusTextView.class);
    // The view is kept so that unbind can detach the listener later.
    view2131296931 = view;
    // The debouncing listener filters rapid repeated taps so search() is not fired several times
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTitleBarWithSearchBox target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHead = null;
    target.mSearch = null;

    // Removing the listener drops the anonymous class's hold on the title bar.
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
  }
}
