/*
 * Binds HotAdActivity's bottom view on top of the base activity binding. This lookup uses plain
 * findViewById, so a missing view leaves the field null instead of failing. unbind() clears the
 * field, then calls the base unbind(), and throws on a second call.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.UiThread;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;

public final class HotAdActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  private HotAdActivity target;

  @UiThread
  public HotAdActivity_ViewBinding(HotAdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotAdActivity_ViewBinding(HotAdActivity target, View source) {
    super(target, source);
    this.target = target;

    target.bottomView = source.findViewById(R.id.bottomView);
  }

  @Override
  public void unbind() {
    HotAdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomView = null;

    super.unbind();
  }
}
