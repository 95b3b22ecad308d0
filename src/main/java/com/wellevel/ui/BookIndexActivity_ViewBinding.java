/*
 * Binds the index activity's tab strip and pager by id for ButterKnife, then nulls both on unbind
 * before the base binding clears its own fields. A missing id or wrong view type fails while the
 * binding is constructed.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;
import com.google.android.material.tabs.TabLayout;

public class BookIndexActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private BookIndexActivity target;

  @UiThread
  public BookIndexActivity_ViewBinding(BookIndexActivity target) {
    // Lookups start from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    BookIndexActivity target = this.target;
    // target is cleared next, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;

    super.unbind();
  }

  @UiThread
  public BookIndexActivity_ViewBinding(BookIndexActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
  }
}
