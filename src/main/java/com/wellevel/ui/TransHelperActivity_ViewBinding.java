/*
 * Connects TransHelperActivity's annotated fields to views found by ID in a source view. It also
 * routes clicks on the work view to onWork. unbind clears those fields and the click listener, and
 * it may run only once per binding.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.view.TitleBar;
import com.biko.reader.R;

public class TransHelperActivity_ViewBinding implements Unbinder {
  private TransHelperActivity target;

  private View workView;

  @UiThread
  public TransHelperActivity_ViewBinding(TransHelperActivity target) {
    // Uses the window's decor view as the root for every ID lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransHelperActivity_ViewBinding(final TransHelperActivity target, View source) {
    this.target = target;

    target.mStoreTitleBar = Utils.findRequiredViewAsType(source, R.id.storeTitleBar, "field 'mStoreTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.txt_work, "field 'vWork' and method 'onWork'");
    target.vWork = view;
    workView = view;
    // Butter Knife's debouncing listener drops clicks that arrive before the previous click has
    // been handled, so onWork does not open stacked dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWork();
      }
    });
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'txtEmail'", TextView.class);
    target.rgLoginState = Utils.findRequiredViewAsType(source, R.id.rg_login, "field 'rgLoginState'", RadioGroup.class);
    target.rgLoginMode = Utils.findRequiredViewAsType(source, R.id.rg_login_mode, "field 'rgLoginMode'", RadioGroup.class);
    target.vStep2 = Utils.findRequiredView(source, R.id.v_step2, "field 'vStep2'");
    target.vStep3 = Utils.findRequiredView(source, R.id.v_step3, "field 'vStep3'");
    target.rbGoogle = Utils.findRequiredViewAsType(source, R.id.rb_gmail, "field 'rbGoogle'", RadioButton.class);
    target.txtStep3Tip = Utils.findRequiredView(source, R.id.txt_step3_tip, "field 'txtStep3Tip'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TransHelperActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoreTitleBar = null;
    target.vWork = null;
    target.txtEmail = null;
    target.rgLoginState = null;
    target.rgLoginMode = null;
    target.vStep2 = null;
    target.vStep3 = null;
    target.rbGoogle = null;
    target.txtStep3Tip = null;

    // workView is kept separately because the target's vWork field has already been cleared above.
    workView.setOnClickListener(null);
    workView = null;
  }
}
