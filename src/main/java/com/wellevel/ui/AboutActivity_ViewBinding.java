/*
 * Binds AboutActivity's three public TextView fields to views with the same ids and clears them on
 * unbind. The one-argument constructor searches the window's decor view. The superclass binding
 * runs first.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;

public class AboutActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
    private AboutActivity target;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so the
        // layout must contain all three.
        target.txtVersion = (TextView) Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
        target.txtTip1 = (TextView) Utils.findRequiredViewAsType(source, R.id.txt_tip1, "field 'txtTip1'", TextView.class);
        target.txtTip = (TextView) Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'txtTip'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, because the target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtVersion = null;
        target.txtTip1 = null;
        target.txtTip = null;

        // Own fields are cleared before the superclass releases its bindings.
        super.unbind();
    }
}
