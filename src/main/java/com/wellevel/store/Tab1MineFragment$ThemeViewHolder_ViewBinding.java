/*
 * Binds one row of the theme picker to its view holder by assigning the title and cover views from
 * the inflated row into the holder's fields. unbind releases them once.
 */
package com.wellevel.store;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.library.radiusview.RadiusImageView;

public class Tab1MineFragment$ThemeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder; set to null by unbind, which also marks the bindings as cleared.
   */
  private Tab1MineFragment.ThemeViewHolder target;

  @UiThread
  public Tab1MineFragment$ThemeViewHolder_ViewBinding(Tab1MineFragment.ThemeViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required, so a row layout missing txt_name or iv_cover fails here rather
    // than leaving a null field.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtTitle'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RadiusImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tab1MineFragment.ThemeViewHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.ivCover = null;
  }
}
