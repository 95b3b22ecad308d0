/*
 * Binds the five views of one banner page to the holder's fields by looking each one up by id
 * under the page's root view and checking its type, then clears those fields on unbind. The
 * constructor fills every field before the holder's updateUI can use them, and a missing or
 * mistyped view makes Utils.findRequiredViewAsType throw instead of leaving a field null.
 */
package com.wellevel.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class Tab1ShelfFragment$BannerViewHolder_ViewBinding implements Unbinder {
  private Tab1ShelfFragment.BannerViewHolder target;

  @UiThread
  public Tab1ShelfFragment$BannerViewHolder_ViewBinding(Tab1ShelfFragment.BannerViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_headbook_cover, "field 'ivCover'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_headbook_name, "field 'txtName'", TextView.class);
    target.txtBrief = Utils.findRequiredViewAsType(source, R.id.txt_brief, "field 'txtBrief'", TextView.class);
    target.txtCate = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txtCate'", TextView.class);
    target.txtAuthor = Utils.findRequiredViewAsType(source, R.id.txt_author, "field 'txtAuthor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tab1ShelfFragment.BannerViewHolder target = this.target;
    // Unbinding can happen only once: the first call sets the target to null, so any later call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.txtName = null;
    target.txtBrief = null;
    target.txtCate = null;
    target.txtAuthor = null;
  }
}
