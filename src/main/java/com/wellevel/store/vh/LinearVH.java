/*
 * Binds one store list row showing a cover, title and brief, plus an info block with author,
 * category and serial state when the node is a book. The public constructor inflates the row and
 * passes the context to the private one, which stores it before ButterKnife fills the view fields.
 * Each bindData call replaces the row click listener, so a tap sends the node just bound to
 * XDataNode.onClick.
 */
package com.wellevel.store.vh;

import android.content.Context;
import android.text.TextUtils;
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
import com.library.radiusview.RadiusTextView;

/**
 * 普通图书封面
 */
public class LinearVH extends RecyclerView.ViewHolder {
    public LinearVH(Context context, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_linear, parent, false));
    }

    @BindView(R.id.cover)
    public ImageView cover;
    @BindView(R.id.name)
    public TextView title;
    @BindView(R.id.desc)
    public TextView desc;
    @BindView(R.id.bookInfo)
    public View info;
    @BindView(R.id.author)
    public TextView author;
    @BindView(R.id.sort)
    public RadiusTextView sort;
    @BindView(R.id.finish)
    public RadiusTextView finish;

    Context context;

    private void onItemClick(XNodeData.BaseNodeData node, View v) {
        XDataNode.onClick(context, node);
    }

    /**
     * Book nodes fill every field and show the info block. Other nodes set only the cover, title
     * and brief, and hide the info block.
     */
    public void bindData(XNodeData.BaseNodeData node) {
        if (node instanceof XNodeData.NodeData_Book) {
            info.setVisibility(View.VISIBLE);
            XNodeData.NodeData_Book book = (XNodeData.NodeData_Book) node;
            GlideUtil.load(context, book.getCover(), R.drawable.ic_default_cover, cover);
            XMViewUtil.setText(title, book.getTitle());
            XMViewUtil.setText(author, book.getAuthor());
            // isFinished() == 1 picks the first label; any other value, 0 included, picks the
            // second.
            XMViewUtil.setText(finish, book.isFinished() == 1 ? "已完结" : "连载中");
            XMViewUtil.setText(desc, book.getBrief());
            XMViewUtil.setText(sort, book.getCateName());
            // TextUtils.isEmpty is true for null or an empty string, so the category tag is hidden
            // in either case.
            sort.setVisibility(TextUtils.isEmpty(book.getCateName()) ? View.GONE : View.VISIBLE);
        } else {
            // On this path author, finish and sort keep whatever an earlier book row put in them.
            info.setVisibility(View.GONE);
            GlideUtil.load(context, node.getCover(), R.drawable.ic_default_cover, cover);
            XMViewUtil.setText(title, node.getTitle());
            XMViewUtil.setText(desc, node.getBrief());
        }
        // Setting the listener here rather than in the constructor lets the lambda capture the
        // current node on each reuse.
        itemView.setOnClickListener(v -> onItemClick(node, v));
    }

    private LinearVH(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
    }
}
