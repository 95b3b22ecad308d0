/*
 * Connects a MainTitleBar to its child views. The constructor looks up six views by id under a
 * root view and stores them in the bar's package-visible fields. It also attaches debounced click
 * listeners to the avatar, search and history views, which call the matching bar methods. Those
 * three views are kept so unbind can detach their listeners, and unbind nulls every view field so
 * the bar keeps no view references.
 */
package com.app.core.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.biko.reader.R;
import com.library.radiusview.RadiusImageView;

public class MainTitleBar_ViewBinding implements Unbinder {

    private MainTitleBar target;

    private View          headView;

    private View          searchView;

    private View          readHistoryView;

    @UiThread
    public MainTitleBar_ViewBinding(MainTitleBar target) {
        // Uses the bar itself as the root to search for its child views.
        this(target, target);
    }

    @UiThread
    public MainTitleBar_ViewBinding(MainTitleBar bar, View view) {
        this.target = bar;

        // findRequiredView throws with this description when the id is missing, and castView does
        // the same when the view is not of the expected class.
        View v = Utils.findRequiredView(view, R.id.head, "field 'mHead' and method 'head'");
        bar.mHead = Utils.castView(v, R.id.head, "field 'mHead'", RadiusImageView.class);
        this.headView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bar.head();
            }
        });

        bar.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'", TextView.class);

        v = Utils.findRequiredView(view, R.id.search, "field 'mSearch' and method 'search'");
        bar.mSearch = Utils.castView(v, R.id.search, "field 'mSearch'", ImageView.class);
        this.searchView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bar.search();
            }
        });

        v = Utils.findRequiredView(view, R.id.read_history, "field 'mReadHistory' and method 'readHistory'");
        bar.mReadHistory = Utils.castView(v, R.id.read_history, "field 'mReadHistory'", ImageView.class);
        this.readHistoryView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bar.readHistory();
            }
        });


        bar.mClose = Utils.findRequiredViewAsType(view, R.id.close, "field 'mClose'", TextView.class);
        bar.mAll = Utils.findRequiredViewAsType(view, R.id.all, "field 'mAll'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainTitleBar bar = this.target;
        if (bar == null) {
            // A second unbind fails here, because target is nulled on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        bar.mHead = null;
        bar.mTitle = null;
        bar.mSearch = null;
        bar.mReadHistory = null;
        bar.mClose = null;
        bar.mAll = null;

        // Removing the listeners stops the views from holding the anonymous listeners that capture
        // the bar.
        this.headView.setOnClickListener(null);
        this.headView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
        this.readHistoryView.setOnClickListener(null);
        this.readHistoryView = null;
    }
}
