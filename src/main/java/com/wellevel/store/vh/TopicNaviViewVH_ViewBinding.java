/*
 * Fills the title, brief and icon fields of TopicNaviViewVH from an inflated row and nulls them on
 * unbind.
 */
package com.wellevel.store.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class TopicNaviViewVH_ViewBinding implements Unbinder {
    private TopicNaviViewVH target;

    @UiThread
    public TopicNaviViewVH_ViewBinding(TopicNaviViewVH target, View source) {
        this.target = target;

        // Every lookup throws if its id is missing or the view is of another type, so after
        // construction all three fields are non-null.
        target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'desc'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopicNaviViewVH target = this.target;
        // Setting target to null first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.desc = null;
        target.icon = null;
    }
}
