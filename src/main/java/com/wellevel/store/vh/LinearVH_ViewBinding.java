/*
 * Fills the seven view fields of LinearVH from an inflated row and clears them on unbind.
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
import com.library.radiusview.RadiusTextView;

public class LinearVH_ViewBinding implements Unbinder {
    private LinearVH target;

    @UiThread
    public LinearVH_ViewBinding(LinearVH target, View source) {
        this.target = target;

        // Each typed lookup throws when the id is absent or the view has another type; the title
        // field is read from the id name, not title.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.name, "field 'title'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        // info is fetched with the untyped lookup because the field is a plain View, so any view
        // type under bookInfo is accepted.
        target.info = Utils.findRequiredView(source, R.id.bookInfo, "field 'info'");
        target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
        target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", RadiusTextView.class);
        target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", RadiusTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinearVH target = this.target;
        // Clearing target before the fields makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.title = null;
        target.desc = null;
        target.info = null;
        target.author = null;
        target.sort = null;
        target.finish = null;
    }
}
