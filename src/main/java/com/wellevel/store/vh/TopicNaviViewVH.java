/*
 * Binds one topic navigation row with a title, a brief and an icon. The public constructor
 * inflates the row and hands it to the private one, which binds the fields through ButterKnife;
 * the context is stored only after that returns. bindData fills the views and sets a click
 * listener that passes the bound topic to XDataNode.onClick.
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

//专题导航
public class TopicNaviViewVH extends RecyclerView.ViewHolder {
    public TopicNaviViewVH(Context context, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(R.layout.vh_topic_rec_navigator, parent, false));
        this.context = context;
    }

    @BindView(R.id.txt_title)
    public TextView title;
    @BindView(R.id.txt_desc)
    public TextView desc;
    @BindView(R.id.iv_icon)
    public ImageView icon;

    private Context context;

    private void onItemClick(XNodeData.NodeData_Topic node, View v) {
        XDataNode.onClick(context, node);
    }

    public void bindData(XNodeData.NodeData_Topic node) {
        // Each view is written only while its field is non-null; unbind in the binding class sets
        // these fields to null.
        if (title != null) {
            XMViewUtil.setText(title, node.getTitle());
        }
        if (desc != null) {
            XMViewUtil.setText(desc, node.getBrief());
        }
        if (icon != null) {
            GlideUtil.load(context, node.getCover(), R.drawable.ic_rank_top11, icon);
        }
        itemView.setOnClickListener(v -> onItemClick(node, v));
    }

    private TopicNaviViewVH(Context context, @NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
