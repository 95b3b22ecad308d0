/*
 * Shows a news feed item with a single cover, using the book cover placeholder, along with the
 * title, tag icon, author and read count. Construction inflates the row, binds the fields through
 * ButterKnife and listens for taps on the whole row. bindData keeps the node that a tap passes,
 * with the context, to XDataNode.onClick.
 */
package com.wellevel.store.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.api.XDataNode;
import com.app.core.api.XNodeData;
import com.app.core.image.GlideUtil;
import com.biko.reader.R;
import com.wellevel.widget.XMViewUtil;
import com.library.radiusview.RadiusImageView;

/**
 * 带封面的新闻资讯
 */
public class FeedViewVHType4 extends RecyclerView.ViewHolder {
    XNodeData.NodeData_FeedType4 node;

    public FeedViewVHType4(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.vh_feed_view_type4, parent, false));
        this.context = context;
    }

    @BindView(butterknife.R.id.title)
    TextView mTitle;
    @BindView(R.id.type)
    ImageView mType;
    @BindView(R.id.author)
    TextView mAuthor;
    @BindView(R.id.rank_p)
    TextView mRankP;
    @BindView(R.id.cover)
    RadiusImageView mCover;

    private Context context;

    private void onItemClick(View v) {
        XDataNode.onClick(context, node);
    }

    public void bindData(XNodeData.NodeData_FeedType4 node) {
        this.node = node;
        XMViewUtil.setText(mTitle, node.getBrief());
        // Flag 0 shows ic_top, 1 shows ic_new, and other values hide the icon so a reused holder
        // drops the old one.
        if (node.getFlag() == 0) {
            mType.setVisibility(View.VISIBLE);
            mType.setImageResource(R.drawable.ic_top);
        } else if (node.getFlag() == 1) {
            mType.setVisibility(View.VISIBLE);
            mType.setImageResource(R.drawable.ic_new);
        } else {
            mType.setVisibility(View.GONE);
        }
        XMViewUtil.setText(mAuthor, node.getAuthor());
        XMViewUtil.setText(mRankP, node.getRank_p() + " 万人阅读");
        // Only images.get(0) is read, so the list needs at least one entry.
        GlideUtil.load(context, node.images.get(0), R.drawable.ic_default_cover, mCover);
    }

    /**
     * Used directly, this constructor leaves context null; the two-argument one sets it.
     */
    public FeedViewVHType4(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(v -> onItemClick(v));
    }
}
