/*
 * Sets and clears the two view fields of SimpleBookViewHolder for ButterKnife. The constructor
 * looks up each view in the row by id and type. unbind nulls both fields and can run only once per
 * binding.
 */
package com.app.core.view.adapter.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class SimpleBookViewHolder_ViewBinding implements Unbinder {
    private SimpleBookViewHolder target;

    @UiThread
    public SimpleBookViewHolder_ViewBinding(SimpleBookViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when no view has that id or it is of another type; the
        // quoted text names the field in that error.
        target.txtBookName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtBookName'", TextView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SimpleBookViewHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtBookName = null;
        target.ivCover = null;
    }
}
