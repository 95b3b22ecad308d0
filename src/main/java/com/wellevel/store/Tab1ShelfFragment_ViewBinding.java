/*
 * Connects the shelf fragment to its layout: the constructor finds nine views by id under the
 * inflated root, checks their types, stores them in the fragment's fields, and makes a tap on the
 * search view call target.search(). DebouncingOnClickListener filters out rapid repeated taps. A
 * missing or mistyped view makes the constructor throw. unbind nulls the same fields, removes the
 * click listener, and may run only once.
 */
package com.wellevel.store;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.js.XWebView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.biko.reader.R;
import com.github.mmin18.widget.RealtimeBlurView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class Tab1ShelfFragment_ViewBinding implements Unbinder {
  private Tab1ShelfFragment target;

  /**
   * Kept only so that unbind can remove the click listener it attached.
   */
  private View searchView;

  @UiThread
  public Tab1ShelfFragment_ViewBinding(final Tab1ShelfFragment target, View source) {
    this.target = target;

    View view;
    target.contentRootView = Utils.findRequiredView(source, R.id.drawer_layout, "field 'contentRootView'");
    target.appNoticeParent = Utils.findRequiredView(source, R.id.v_app_notice, "field 'appNoticeParent'");
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurview, "field 'blurView'", RealtimeBlurView.class);
    target.ivCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'ivCoverBg'", ImageView.class);
    target.mMainTitleBar = Utils.findRequiredViewAsType(source, R.id.MainTitleBar, "field 'mMainTitleBar'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", ConvenientBanner.class);
    target.topNoticePanel = Utils.findRequiredViewAsType(source, R.id.app_notice, "field 'topNoticePanel'", XWebView.class);
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchView = view;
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
    Tab1ShelfFragment target = this.target;
    // A second unbind fails here because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentRootView = null;
    target.appNoticeParent = null;
    target.blurView = null;
    target.ivCoverBg = null;
    target.mMainTitleBar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.bannerView = null;
    target.topNoticePanel = null;

    // The listener is removed before the reference is dropped, so a later tap on the view cannot
    // reach the fragment through the old target.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
