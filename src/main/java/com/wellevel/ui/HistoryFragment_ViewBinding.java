/*
 * Binds HistoryFragment's list and tip views from the fragment's root view, on top of the base
 * fragment binding. unbind() clears this class's two fields before handing over to the base
 * unbind(). A second call throws IllegalStateException.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.app.core.BaseFragment_ViewBinding;
import com.biko.reader.R;

public class HistoryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    super(target, source);
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyle_view, "field 'recyclerView'", RecyclerView.class);
    target.txtUserTip = Utils.findRequiredViewAsType(source, R.id.txt_user_tip, "field 'txtUserTip'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtUserTip = null;

    // The base bindings are cleared only after this subclass's own fields.
    super.unbind();
  }
}
