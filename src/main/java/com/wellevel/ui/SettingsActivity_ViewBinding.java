/*
 * Wires the settings screen's six clickable text views to SettingsActivity handlers and removes
 * that wiring again on unbind. The two-argument constructor finds each view under source, keeps it
 * in a field and attaches a debouncing click listener that calls one target method. The
 * one-argument form uses the activity's window decor view as source. unbind may run only once: it
 * clears the target, detaches every listener, nulls the fields and then lets the base class
 * release its own bindings.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.BaseFragmentActivity_ViewBinding;
import com.biko.reader.R;

public final class SettingsActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
    /**
     * Non-null from construction until unbind, which uses a null value to detect a second call.
     */
    private SettingsActivity target;
    /**
     * Each view field is kept only so unbind can remove the listener installed on that view.
     */
    private View copyrightView;
    private View aboutView;
    private View clearCacheView;
    private View privacyView;
    private View protocolView;
    private View logoutView;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        // The base binding runs first, so its bindings are in place before these click handlers
        // are added.
        super(target, source);
        this.target = target;
        View view;
        // findRequiredView throws, naming the description string, if the id is absent under
        // source, so the layout must contain all six of these views.
        view = Utils.findRequiredView(source, R.id.txt_copyright, "method 'gotoCopyRight'");
        this.copyrightView = view;
        // The debouncing listener ignores a click that follows another one very quickly, so a
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoCopyRight();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_about, "method 'gotoAbout'");
        this.aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoAbout();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_clear_book_cache,
                "method 'doClearCache'");
        this.clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.doClearCache();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_user_privacy, "method 'privacy'");
        this.privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.privacy();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_user_protocal, "method 'userProprocal'");
        this.protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.userProprocal();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_logout, "method 'logOut'");
        this.logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.logOut();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws here instead of dereferencing the already nulled view fields
        // below.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.copyrightView.setOnClickListener(null);
        this.copyrightView = null;
        this.aboutView.setOnClickListener(null);
        this.aboutView = null;
        this.clearCacheView.setOnClickListener(null);
        this.clearCacheView = null;
        this.privacyView.setOnClickListener(null);
        this.privacyView = null;
        this.protocolView.setOnClickListener(null);
        this.protocolView = null;
        this.logoutView.setOnClickListener(null);
        this.logoutView = null;
        // The base class is released last, after this class's own listeners are removed.
        super.unbind();
    }
}
