/*
 * Shows one favourite book as a shelf tile with its name, cover, a finished-or-updated status icon
 * and a download-progress line. Callers pass the book and an optional download state to setData.
 * The view keeps the book so getShelfItem can return it, and drops it when detached from the
 * window.
 */
package com.wellevel.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.image.GlideUtil;
import com.biko.reader.R;
import com.wellevel.db.FavBook;
import com.wellevel.reader.node.IBaseReadings;
import com.wellevel.shelf.BookShelfAdapter;
import com.wellevel.ui.widget.CoverImageView;
import com.wellevel.widget.XMViewUtil;

public class FavBookView extends ConstraintLayout {

    private CoverImageView mCoverView;
    private TextView mNameView;
    /**
     * Set by setData and cleared on detach, so getShelfItem returns null for a tile that was never
     * bound or has been detached.
     */
    private FavBook mItem;
    private ImageView ivBookWriteStatusTip;
    private TextView downloadTipView;
    public FavBookView(Context context) {
        super(context);
        init(context);
    }

    public FavBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(getContext(), R.layout.ss_shelf_reads_item_layout, this);
        mCoverView = (CoverImageView) findViewById(R.id.wgt_cover_view);
        ivBookWriteStatusTip = (ImageView) findViewById(R.id.iv_book_status);
        downloadTipView=findViewById(R.id.wgt_download_tip);
        mNameView = (TextView) findViewById(R.id.wgt_bookshelf_item_name_view);

    }

    public IBaseReadings getShelfItem() {


        return this.mItem;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mItem = null;
    }

    public void setData(FavBook item, BookShelfAdapter.State downloadState) {
        this.mItem = item;
        String name = item.getName();

        XMViewUtil.setText(mNameView, name);
        if (mItem instanceof FavBook) {
            if (mItem != null) {
                // -1 stands for no icon; a finished book gets the finished icon even when readFlag
                // is 1.
                int readTipIconResId = -1;
                if (mItem.isFinished()) {
                    readTipIconResId = R.drawable.ss_read_book_status_wanben;
                } else if (mItem.readFlag == 1) {
                    readTipIconResId = R.drawable.ft_read_book_status_gengxin;
                }
                // Resource ids are positive, so the -1 default takes the branch that hides the
                // icon.
                if (readTipIconResId > 0) {
                    ivBookWriteStatusTip.setVisibility(View.VISIBLE);
                    GlideUtil.load(readTipIconResId, ivBookWriteStatusTip);
                } else {
                    ivBookWriteStatusTip.setVisibility(View.GONE);
                }
            } else {
                ivBookWriteStatusTip.setVisibility(View.GONE);
            }
            // A non-empty custom cover URL takes precedence over the book's own cover.
            String coverImage = mItem.getCustomCoverUrl();
            if (TextUtils.isEmpty(coverImage)) {
                coverImage = mItem.getCover();
            }
            mCoverView.load(coverImage,mItem.getName(),mItem.getAuthor());

            downloadTipView.setVisibility(View.VISIBLE);
            // A null state hides the progress line; otherwise the line shows either the chapter
            // progress or a waiting message.
            if(downloadState!=null) {
                int max=downloadState.max;
                // With no known total, progress is written back as 0 into the caller's state
                // object and max shown as 100. For example, max 0 and progress 5 show the waiting
                // text, while max 50 and progress 12 show 12/50.
                if(max<1){
                    downloadState.progress=0;
                    max=100;
                }
                if(downloadState.progress>0){
                    XMViewUtil.setText(downloadTipView, "下载："+downloadState.progress+"/"+max+"章");
                }else{
                    XMViewUtil.setText(downloadTipView, "等待下载..");
                }
            }else{
                downloadTipView.setVisibility(GONE);
            }
        } else {
            downloadTipView.setVisibility(GONE);
        }
    }
}
