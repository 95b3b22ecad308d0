/*
 * Binds a theme row's views to its ThemeViewHolder: the constructor finds the name text and the
 * cover image in the row view and stores them on the holder, and unbind clears them again.
 */
package com.wellevel.ui.view.readmenu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.library.radiusview.RadiusImageView;

public class ReadContextThemeLayout$ThemeViewHolder_ViewBinding implements Unbinder {
  private ReadContextThemeLayout.ThemeViewHolder target;

  @UiThread
  public ReadContextThemeLayout$ThemeViewHolder_ViewBinding(
      ReadContextThemeLayout.ThemeViewHolder target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not of the requested type.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtTitle'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RadiusImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadContextThemeLayout.ThemeViewHolder target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.ivCover = null;
  }
}
