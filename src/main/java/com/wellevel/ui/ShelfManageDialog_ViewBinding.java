/*
 * Connects ShelfManageDialog's title bar, grid and four action text views to its fields and routes
 * clicks on the action views to delete, top, detail and download. Each action view is looked up
 * once, cast into its field and given a debouncing listener, and the view is also kept here so
 * unbind can detach it. unbind may run only once; it nulls the dialog's six bound fields and
 * removes the four listeners.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.view.MainTitleBar;
import com.biko.reader.R;

public class ShelfManageDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ShelfManageDialog target;
    private View deleteView;
    private View topView;
    private View detailView;
    private View downloadView;

    @UiThread
    public ShelfManageDialog_ViewBinding(ShelfManageDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShelfManageDialog_ViewBinding(final ShelfManageDialog target, View source) {
        this.target = target;
        // Required lookups throw if the layout lacks these ids or the views have other types, so
        // binding fails inside the dialog's constructor.
        target.mMainTitleBar = Utils.findRequiredViewAsType(source, R.id.MainTitleBar, "field 'mMainTitleBar'", MainTitleBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // One lookup serves both the field and the click handler, and the description names both
        // so a missing view reports what depends on it.
        view = Utils.findRequiredView(source, 2131296490, "field 'mDelete' and method 'delete'");
        // castView checks that the found view is a TextView before it is assigned to mDelete.
        target.mDelete = Utils.castView(view, 2131296490, "field 'mDelete'", TextView.class);
        this.deleteView = view;
        // Debounced, so a fast double tap on delete opens only one confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.delete();
            }
        });
        view = Utils.findRequiredView(source, 2131297059, "field 'mTop' and method 'top'");
        target.mTop = Utils.castView(view, 2131297059, "field 'mTop'", TextView.class);
        this.topView = view;
        // Debouncing also keeps a double tap from running top() twice with two background saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.top();
            }
        });
        view = Utils.findRequiredView(source, 2131296499, "field 'mDetail' and method 'detail'");
        target.mDetail = Utils.castView(view, 2131296499, "field 'mDetail'", TextView.class);
        this.detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.detail();
            }
        });
        // The download view is bound even when the dialog hides it, so mDownload is set as soon as
        // binding succeeds.
        view = Utils.findRequiredView(source, R.id.download, "field 'mDownload' and method 'download'");
        target.mDownload = Utils.castView(view, R.id.download, "field 'mDownload'", TextView.class);
        this.downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.download();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShelfManageDialog target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mMainTitleBar = null;
        target.mRecyclerView = null;
        target.mDelete = null;
        target.mTop = null;
        target.mDetail = null;
        target.mDownload = null;
        // Listeners are removed before the view references are dropped, so these views stop
        // calling into the dialog.
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.topView.setOnClickListener(null);
        this.topView = null;
        this.detailView.setOnClickListener(null);
        this.detailView = null;
        this.downloadView.setOnClickListener(null);
        this.downloadView = null;
    }
}
