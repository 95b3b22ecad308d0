/*
 * Looks up the five views of a comment row by id and stores them in the holder's public fields;
 * unbind later nulls those fields so the holder stops referencing the row's views. The constructor
 * must finish before the holder's bindData runs, since bindData reads these fields.
 */
package com.wellevel.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biko.reader.R;

public class CommentsListActivity$CommentViewHolder_ViewBinding implements Unbinder {

    private CommentsListActivity.CommentViewHolder target;

    @UiThread
    public CommentsListActivity$CommentViewHolder_ViewBinding(CommentsListActivity.CommentViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view is not of the given
        // class, and the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvBrief = Utils.findRequiredViewAsType(source, R.id.tv_brief, "field 'tvBrief'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsListActivity.CommentViewHolder target = this.target;
        // A second unbind lands here, because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvBrief = null;
        target.tvAuthor = null;
        target.tvTime = null;
        target.ivHeader = null;
    }
}
