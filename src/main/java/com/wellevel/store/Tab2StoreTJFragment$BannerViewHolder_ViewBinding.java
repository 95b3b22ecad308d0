/*
 * Binds the cover ImageView of a banner page holder from its item view by id and clears it again
 * on unbind().
 */
package com.wellevel.store;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class Tab2StoreTJFragment$BannerViewHolder_ViewBinding implements Unbinder {
  private Tab2StoreTJFragment.BannerViewHolder target;

  @UiThread
  public Tab2StoreTJFragment$BannerViewHolder_ViewBinding(Tab2StoreTJFragment.BannerViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tab2StoreTJFragment.BannerViewHolder target = this.target;
    // The first unbind() drops the target, so a second call fails here instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
  }
}
