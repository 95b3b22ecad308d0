/*
 * Binds the seven view fields of a search-result row holder to child views of its item view, and
 * later clears them. The constructor looks up each view by id under the given source view, casts
 * it and stores it on the target. unbind() nulls the same fields. It can run only once per
 * binding, because a second call finds target already null and throws.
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

public class SearchResultListActivity$SearchResultViewHolderStyle1_ViewBinding implements Unbinder {
  private SearchResultListActivity.SearchResultViewHolderStyle1 target;

  @UiThread
  public SearchResultListActivity$SearchResultViewHolderStyle1_ViewBinding(
      SearchResultListActivity.SearchResultViewHolderStyle1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.plusCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'plusCover'", ImageView.class);
    target.plusName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'plusName'", TextView.class);
    target.plusDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'plusDesc'", TextView.class);
    target.plusAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'plusAuthor'", TextView.class);
    target.plusSort = Utils.findRequiredViewAsType(source, R.id.tv_cate, "field 'plusSort'", TextView.class);
    target.plusFinish = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'plusFinish'", TextView.class);
    target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultListActivity.SearchResultViewHolderStyle1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind call fail at the null check
    // above instead of silently nulling the holder again.
    this.target = null;

    target.plusCover = null;
    target.plusName = null;
    target.plusDesc = null;
    target.plusAuthor = null;
    target.plusSort = null;
    target.plusFinish = null;
    target.tvHot = null;
  }
}
