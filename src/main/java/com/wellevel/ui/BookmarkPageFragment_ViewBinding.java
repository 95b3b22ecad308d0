/*
 * Butter Knife binding for BookmarkPageFragment: the constructor finds the list and tip views in
 * the inflated layout and assigns them to the fragment's fields.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.biko.reader.R;

public class BookmarkPageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookmarkPageFragment target;

  @UiThread
  public BookmarkPageFragment_ViewBinding(BookmarkPageFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so the
    // layout must contain both views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyle_view, "field 'recyclerView'", RecyclerView.class);
    target.txtUserTip = Utils.findRequiredViewAsType(source, R.id.txt_user_tip, "field 'txtUserTip'", TextView.class);
  }

  @Override
  public void unbind() {
    BookmarkPageFragment target = this.target;
    // A second unbind throws, because the first one nulls the target; the fragment's view fields
    // are cleared before the base binding unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtUserTip = null;

    super.unbind();
  }
}
