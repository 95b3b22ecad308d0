/*
 * Connects Tab1StoreFragment's @BindView fields and @OnClick methods to views in its inflated
 * layout, and undoes this on unbind. ButterKnife.bind creates it from the fragment and its root
 * view, and the constructor fills the three fields and wires the head and search views to the
 * fragment's methods.
 */
package com.wellevel.store;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.library.indicator.MagicIndicator;

public class Tab1StoreFragment_ViewBinding implements Unbinder {
  private Tab1StoreFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View headView;

  private View searchView;

  @UiThread
  public Tab1StoreFragment_ViewBinding(final Tab1StoreFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the given field or method, when the id is missing from the
    // layout.
    target.mStoreTitleBar = Utils.findRequiredView(source, R.id.storeTitleBar, "field 'mStoreTitleBar'");
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.MagicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.head, "method 'head'");
    headView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so head() is not called twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.head();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Tab1StoreFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoreTitleBar = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;

    headView.setOnClickListener(null);
    headView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
