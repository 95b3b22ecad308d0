/*
 * Links WelcomeActivity's bottomView and flSplash fields to views found in a source view, by
 * default the window's decor view, and clears them again on unbind.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.UiThread;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;

public final class WelcomeActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.bottomView = source.findViewById(R.id.bottomView);
    target.flSplash = source.findViewById(R.id.fl_splash);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomView = null;
    target.flSplash = null;

    super.unbind();
  }
}
