/*
 * Looks up the holder's required book view in the inflated item layout and assigns it to the
 * holder, then clears that field on unbind. Unbind may run only once per binding: the first call
 * drops the stored target, so a second call throws IllegalStateException.
 */
package com.wellevel.shelf;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.wellevel.ui.FavBookView;

public class BookShelfAdapter$BookShelfViewHolder_ViewBinding implements Unbinder {
  private BookShelfAdapter.BookShelfViewHolder target;

  @UiThread
  public BookShelfAdapter$BookShelfViewHolder_ViewBinding(BookShelfAdapter.BookShelfViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the layout has no R.id.itemView of type FavBookView.
    target.bookItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'bookItemView'", FavBookView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfAdapter.BookShelfViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookItemView = null;
  }
}
