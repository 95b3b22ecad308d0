/*
 * Shows a news feed item with three cover images beside the title, tag icon, author and read
 * count. The two-argument constructor inflates the row, the view constructor binds the fields
 * through ButterKnife and makes the row clickable, and only then is the context stored. bindData
 * records the node so a tap hands that node and the context to XDataNode.onClick.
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
 * 带多图的新闻资讯
 */
public class FeedViewVHType3 extends RecyclerView.ViewHolder {
    XNodeData.NodeData_FeedType3 node;

    public FeedViewVHType3(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.vh_feed_view_type3, parent, false));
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
    @BindView(R.id.cover1)
    RadiusImageView mCover1;
    @BindView(R.id.cover2)
    RadiusImageView mCover2;
    @BindView(R.id.cover3)
    RadiusImageView mCover3;

    private Context context;

    private void onItemClick(View v) {
        XDataNode.onClick(context, node);
    }

    public void bindData(XNodeData.NodeData_FeedType3 node) {
        this.node = node;
        XMViewUtil.setText(mTitle, node.getBrief());
        // Flag 0 maps to ic_top, 1 to ic_new, and anything else hides the icon, which also clears
        // one left by a recycled row.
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
        // Images 0 to 2 fill the three covers in order, so the list must hold at least three
        // entries; default_banner2 shows while each loads.
        GlideUtil.load(context, node.images.get(0), R.drawable.default_banner2, mCover1);
        GlideUtil.load(context, node.images.get(1), R.drawable.default_banner2, mCover2);
        GlideUtil.load(context, node.images.get(2), R.drawable.default_banner2, mCover3);
    }

    public FeedViewVHType3(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(v -> onItemClick(v));
    }
}
