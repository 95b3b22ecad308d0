/*
 * Binds the single book view of a shelf-management list row to its holder field, and clears it on
 * unbind. It has no base binding, so it implements Unbinder directly.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class BookShelfManageAdapter$BookShelfViewHolder_ViewBinding implements Unbinder {
  private BookShelfManageAdapter.BookShelfViewHolder target;

  @UiThread
  public BookShelfManageAdapter$BookShelfViewHolder_ViewBinding(BookShelfManageAdapter.BookShelfViewHolder target,
      View source) {
    // No super call is made here, because there is no parent binding to run first.
    this.target = target;

    target.bookItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'bookItemView'", FavBookView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfManageAdapter.BookShelfViewHolder target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookItemView = null;
  }
}
