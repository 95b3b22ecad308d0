/*
 * Binds the confirm dialog's tip and delete text views to its fields and sends clicks on the
 * cancel view to cancel(), with unbind undoing both. The dialog creates this binding through
 * ButterKnife.bind(this, root), which passes the inflated layout as source.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class ShelfConfirmDialog_ViewBinding implements Unbinder {
    private ShelfConfirmDialog target;
    private View cancelView;

    @UiThread
    public ShelfConfirmDialog_ViewBinding(ShelfConfirmDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShelfConfirmDialog_ViewBinding(final ShelfConfirmDialog target, View source) {
        this.target = target;
        // Required lookups throw if an id is missing or the view is not a TextView, so a bad
        // layout fails at construction rather than on first use.
        target.mTxtTip = Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'mTxtTip'", TextView.class);
        target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, 2131296428, "method 'cancel'");
        this.cancelView = view;
        // The debouncing listener drops a second quick tap, so cancel() is not run twice for one
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShelfConfirmDialog target = this.target;
        // A second unbind throws; the local copy lets the dialog's fields be nulled after the
        // binding's own reference is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTxtTip = null;
        target.mDelete = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
