/*
 * Binds the five views of one comment row into a CommentViewHolder's fields when the binding is
 * constructed, and clears those fields again in unbind. findRequiredViewAsType fails with the
 * given field description if an id is missing from the row or has the wrong view type.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class NovelDetailActivity$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs, and is null afterwards.
   */
  private NovelDetailActivity.CommentViewHolder target;

  @UiThread
  public NovelDetailActivity$CommentViewHolder_ViewBinding(NovelDetailActivity.CommentViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBrief = Utils.findRequiredViewAsType(source, R.id.tv_brief, "field 'tvBrief'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelDetailActivity.CommentViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvBrief = null;
    target.tvAuthor = null;
    target.tvTime = null;
    target.ivHeader = null;
  }
}
