/*
 * Fills the seven view fields of FeedViewVHType3, three of them rounded covers, from an inflated
 * row and clears them on unbind.
 */
package com.wellevel.store.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusImageView;

public class FeedViewVHType3_ViewBinding implements Unbinder {
    private FeedViewVHType3 target;

    @UiThread
    public FeedViewVHType3_ViewBinding(FeedViewVHType3 target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing or names a view of another type, so binding
        // fails at once rather than leaving a field null for bindData to hit.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mType = Utils.findRequiredViewAsType(source, com.biko.reader.R.id.type, "field 'mType'", ImageView.class);
        target.mAuthor = Utils.findRequiredViewAsType(source, com.biko.reader.R.id.author, "field 'mAuthor'", TextView.class);
        target.mRankP = Utils.findRequiredViewAsType(source, com.biko.reader.R.id.rank_p, "field 'mRankP'", TextView.class);
        // The three covers use separate ids, cover1 to cover3, matching the order in which
        // bindData loads images 0 to 2.
        target.mCover1 = Utils.findRequiredViewAsType(source, com.biko.reader.R.id.cover1, "field 'mCover1'", RadiusImageView.class);
        target.mCover2 = Utils.findRequiredViewAsType(source, com.biko.reader.R.id.cover2, "field 'mCover2'", RadiusImageView.class);
        target.mCover3 = Utils.findRequiredViewAsType(source, com.biko.reader.R.id.cover3, "field 'mCover3'", RadiusImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedViewVHType3 target = this.target;
        // A null target means unbind already ran; clearing it first makes a repeated call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mType = null;
        target.mAuthor = null;
        target.mRankP = null;
        target.mCover1 = null;
        target.mCover2 = null;
        target.mCover3 = null;
    }
}
