/*
 * Connects the @BindView fields of TopStyle1xNV to views looked up by id in a source view, and
 * clears them again in unbind. Construction must come after the layout is inflated, because every
 * lookup is required and ButterKnife's Utils throws when an id is missing or its view has the
 * wrong type.
 */
package com.wellevel.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class TopStyle1xNV_ViewBinding implements Unbinder {
    private TopStyle1xNV target;

    @UiThread
    public TopStyle1xNV_ViewBinding(TopStyle1xNV target) {
        // The widget serves as both target and source, since its layout is inflated into itself.
        this(target, target);
    }

    @UiThread
    public TopStyle1xNV_ViewBinding(TopStyle1xNV target, View source) {
        this.target = target;

        target.headView = Utils.findRequiredView(source, R.id.v_headbook, "field 'headView'");
        target.plusCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'plusCover'", ImageView.class);
        target.plusName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'plusName'", TextView.class);
        target.plusDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'plusDesc'", TextView.class);
        target.plusAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'plusAuthor'", TextView.class);
        target.plusSort = Utils.findRequiredViewAsType(source, R.id.tv_cate, "field 'plusSort'", TextView.class);
        target.plusFinish = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'plusFinish'", TextView.class);
        target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopStyle1xNV target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the widget's references to its child views.
        target.headView = null;
        target.plusCover = null;
        target.plusName = null;
        target.plusDesc = null;
        target.plusAuthor = null;
        target.plusSort = null;
        target.plusFinish = null;
        target.tvHot = null;
        target.recyclerView = null;
    }
}
