/*
 * Binds the flow layout of one section row into SectionViewHolder.tagFlowLayout, failing if that
 * view is missing or is not a FlowLayout, and clears the field in unbind.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.nex3z.flowlayout.FlowLayout;

public class NovelDetailActivity$SectionViewHolder_ViewBinding implements Unbinder {
  private NovelDetailActivity.SectionViewHolder target;

  @UiThread
  public NovelDetailActivity$SectionViewHolder_ViewBinding(NovelDetailActivity.SectionViewHolder target,
      View source) {
    this.target = target;

    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.v_flowlayout, "field 'tagFlowLayout'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelDetailActivity.SectionViewHolder target = this.target;
    // The nulled target marks cleared bindings, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagFlowLayout = null;
  }
}
