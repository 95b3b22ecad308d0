/*
 * Fills an activity's six view fields with views found by id under a root view and makes the
 * new-comment view call the activity's newComment when clicked. unbind nulls those fields and
 * removes the click listener, and it may run only once, since a second call throws.
 */
package com.wellevel.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.core.view.TitleBar;
import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentsListActivity_ViewBinding implements Unbinder {

    private CommentsListActivity target;

    /**
     * Kept so unbind can remove the click listener installed on this view.
     */
    private View newCommentView;

    @UiThread
    public CommentsListActivity_ViewBinding(CommentsListActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentsListActivity_ViewBinding(final CommentsListActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
        target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'", LoadingLayout.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", NetworkErrorLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyViewLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyle_view, "field 'recyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.v_newcomment, "method 'newComment'");
        newCommentView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap calls newComment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.newComment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.mLoadView = null;
        target.mErrorView = null;
        target.mEmptyView = null;
        target.recyclerView = null;
        target.mRefreshLayout = null;

        // Removing the listener drops the anonymous listener's reference to target.
        newCommentView.setOnClickListener(null);
        newCommentView = null;
    }
}
