/*
 * Shows a news feed item with a title, a tag icon, an author and a read count. The public
 * constructor inflates the row and defers to the private one, which binds the views through
 * ButterKnife and sets a row click listener. bindData stores the node that a later tap hands to
 * XDataNode.onClick.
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
import com.biko.reader.R;
import com.wellevel.widget.XMViewUtil;

/**
 * 带tag标签的新闻资讯
 */
public class FeedViewVHType1 extends RecyclerView.ViewHolder {
    XNodeData.NodeData_FeedType1 node;

    public FeedViewVHType1(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.vh_feed_view_type1, parent, false));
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

    private Context context;

    private void onItemClick(View v) {
        XDataNode.onClick(context, node);
    }

    public void bindData(XNodeData.NodeData_FeedType1 node) {
        this.node = node;
        XMViewUtil.setText(mTitle, node.getBrief());
        // Flag 0 shows ic_top, 1 shows ic_new and any other value hides the icon; the GONE branch
        // matters because a recycled holder may still show the previous row's icon.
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
        // A count of 12 is shown as "12 万人阅读".
        XMViewUtil.setText(mRankP, node.getRank_p() + " 万人阅读");
    }

    private FeedViewVHType1(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(v -> onItemClick(v));
    }
}
