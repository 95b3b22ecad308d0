/*
 * Shows one book row in a RecyclerView list, with its title and cover, and opens the book's detail
 * screen when the row is tapped. The constructor binds the two views through ButterKnife and
 * registers a click listener once. bindData then stores the id and name that the listener reads at
 * tap time. Each rebind for another position therefore changes what a later tap opens.
 */
package com.app.core.view.adapter.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.widget.XMViewUtil;

public class SimpleBookViewHolder extends RecyclerView.ViewHolder {

    /**
     * Filled by the generated binding during ButterKnife.bind, so it must stay non-private.
     */
    @BindView(R.id.txt_name)
    public TextView txtBookName;

    @BindView(R.id.iv_cover)
    public ImageView ivCover;

    private String bookName;
    private String bookId;

    public SimpleBookViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The listener is set once per holder, not on every bind, so it reads the current fields
        // rather than capturing values.
        this.itemView.setOnClickListener(v -> {
            openBookDetail(v);
        });
    }

    private void openBookDetail(View v) {
        // A tap before bindData, or after binding with an empty or null id, does nothing.
        if (!TextUtils.isEmpty(bookId)) {
            UriHelper.startActivitySafty(App.INSTANCE,
                    NovelDetailActivity.Instance(App.INSTANCE, bookId, bookName));
        }
    }

    public void bindData(String bookId, String bookName, String cover) {
        this.bookId = bookId;
        this.bookName = bookName;
        XMViewUtil.setText(this.txtBookName, bookName);
        XMViewUtil.setCoverData(this.ivCover, cover, R.drawable.ic_default_cover);

    }
}
