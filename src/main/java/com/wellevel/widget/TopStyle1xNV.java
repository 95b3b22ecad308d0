/*
 * Shows a block of books: the first ListBook fills a header card with cover, title, brief, author,
 * status, category and hot label, and the rest appear as rows in a RecyclerView. The constructors
 * inflate the layout and bind views. bindData copies the books into dataList, which both inner
 * adapters read offset by one, so the header book is not repeated. The stored orientation flag
 * picks the list direction, the adapter and the item view type, and loadingCurrentTheme reuses it
 * to rebuild the list after recoloring text.
 */
package com.wellevel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.content.BaseBookContentFetcher;
import com.app.core.image.GlideUtil;
import com.app.core.rom.AndroidP;
import com.app.core.vo.ListBook;
import com.biko.reader.R;
import com.wellevel.store.BaseBookItemView;
import com.wellevel.store.SimpleBookItemView;
import com.wellevel.ui.App;
import com.wellevel.ui.NovelDetailActivity;
import com.mario.MarioResourceHelper;
import com.mario.ThemeChangeObserver;

import java.util.ArrayList;
import java.util.List;

public class TopStyle1xNV extends LinearLayout implements ThemeChangeObserver {
    /**
     * Upper bound on list rows below the header; both adapters cap getItemCount with it, so at
     * most 12 books after the first are shown.
     */
    private int max_children_count = 12;

    @BindView(R.id.v_headbook)
    public View headView;
    @BindView(R.id.iv_cover)
    public ImageView plusCover;
    @BindView(R.id.tv_name)
    public TextView plusName;
    @BindView(R.id.tv_desc)
    public TextView plusDesc;
    @BindView(R.id.tv_author)
    public TextView plusAuthor;
    @BindView(R.id.tv_cate)
    public TextView plusSort;
    @BindView(R.id.tv_status)
    public TextView plusFinish;
    @BindView(R.id.tv_hot)
    public TextView tvHot;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    /**
     * Own copy of the books last passed to bindData; index 0 feeds the header and indexes 1 onward
     * back the adapter rows.
     */
    private List<ListBook> dataList = new ArrayList<>();
    /**
     * Kept so loadingCurrentTheme can rebuild the list with the same direction and adapter that
     * bindData last chose.
     */
    private boolean isHorizontal;


    public TopStyle1xNV(Context context) {
        super(context);
        initView();
    }

    public TopStyle1xNV(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopStyle1xNV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Adds the layout's children straight into this view; this has to come before binding,
        // because the @BindView lookups search inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.ss_wgt_top_style_1plus_1x4, this, true);
        // ButterKnife fills the @BindView fields through TopStyle1xNV_ViewBinding, which throws if
        // a required id is absent from the inflated layout.
        butterknife.ButterKnife.bind(this, this);
    }

    public void bindData(List<ListBook> list, boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
        // Clearing and then adding copies the entries, so later changes to the caller's list do
        // not reach the adapters; list must be non-null or addAll throws.
        dataList.clear();
        dataList.addAll(list);
        // With no books the whole block is hidden, and the earlier header text and adapter stay as
        // they were.
        if (dataList.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Final so the click listener opens the detail page for the book that was first when
            // bindData ran.
            final ListBook first = dataList.get(0);
            headView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(NovelDetailActivity.Instance(App.INSTANCE, first.getBookid(), first.getTitle()));
                }
            });
            // The score is formatted into a resource string, converted with localeString, then
            // parsed as HTML; XMViewUtil.setText skips an empty result and leaves any earlier
            // text.
            XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), first.getScore()))));
            if (plusCover != null) {
                GlideUtil.load(getContext(),first.getCover(),R.drawable.ic_default_cover,plusCover);
            }

            if (plusName != null) {
                XMViewUtil.setText(plusName, first.getTitle());
            }
            if (plusDesc != null) {
                XMViewUtil.setText(plusDesc, BaseBookContentFetcher.formatBrief(first.getBrief()));
            }
            if (plusAuthor != null) {
                XMViewUtil.setText(plusAuthor, first.getAuthor());
            }
            if (plusFinish != null) {
                // Picks one of two fixed labels by isFinished(); setText then applies the same
                // language conversion as to other text.
                XMViewUtil.setText(plusFinish, first.isFinished() ? "完结" : "连载");
            }
            if (plusSort != null) {
                XMViewUtil.setText(plusSort, first.getCateName());
                // The category view is hidden when the name is empty, since setText ignores empty
                // strings and would keep the old value visible.
                plusSort.setVisibility(TextUtils.isEmpty(first.getCateName()) ? GONE : VISIBLE);
            }
            // A new layout manager and adapter are set on every bind, so a change of orientation
            // between calls takes effect; with a single book both adapters report zero rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), isHorizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(isHorizontal ? new ChildrenHAdapter() : new ChildrenVAdapter());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void notifyByThemeChanged() {

    }

    @Override
    public void loadingCurrentTheme() {
        MarioResourceHelper.getInstance(getContext()).setTextColorByAttr(plusName, R.attr.custom_attr_main_text_color);
        MarioResourceHelper.getInstance(getContext()).setTextColorByAttr(plusDesc, R.attr.custom_attr_sub_text_color);
        MarioResourceHelper.getInstance(getContext()).setTextColorByAttr(plusAuthor, R.attr.custom_attr_main_text_color);
        MarioResourceHelper.getInstance(getContext()).setTextColorByAttr(tvHot, R.attr.custom_attr_main_text_color);
        MarioResourceHelper.getInstance(getContext()).setTextColorByAttr(tvHot, R.attr.custom_attr_main_text_color);
        // Runs only once bindData has installed an adapter; the list is then rebuilt so every row
        // view is created again by onCreateViewHolder.
        if (recyclerView.getAdapter() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), isHorizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(isHorizontal ? new ChildrenHAdapter() : new ChildrenVAdapter());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Holder for ChildrenVAdapter rows backed by a BaseBookItemView; a null book is skipped and
     * the row keeps its previous data.
     */
    private class VerticalBookGridChildVH extends RecyclerView.ViewHolder {

        private VerticalBookGridChildVH(@NonNull BaseBookItemView itemView) {
            super(itemView);
        }

        public void bindData(final ListBook bean) {
            if (bean == null) {
                return;
            }
            ((BaseBookItemView) itemView).setData(bean);


        }
    }

    /**
     * Used when bindData gets isHorizontal false: BaseBookItemView rows in a vertical list.
     */
    class ChildrenVAdapter extends RecyclerView.Adapter<VerticalBookGridChildVH> {
        @Override
        public int getItemCount() {
            // The header book is excluded: 10 books give min(9, 12) = 9 rows, 20 books give
            // min(19, 12) = 12.
            return Math.min(dataList.size() - 1, max_children_count);
        }

        @Override
        public void onBindViewHolder(@NonNull VerticalBookGridChildVH holder, int position) {
            // Shifted by one because dataList index 0 is shown in the header, so row 0 shows the
            // second book.
            holder.bindData(dataList.get(position + 1));
        }

        @NonNull
        @Override
        public VerticalBookGridChildVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseBookItemView v = new BaseBookItemView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width is a fraction of the parent's measured width: a 1080-pixel parent gives
            // (int)(1080 / 3.35) = 322 pixels.
            layoutParams.width = (int) (parent.getMeasuredWidth() / 3.35f);
            // Left and right padding are 20 raw pixels each; top and bottom keep the item view's
            // own values.
            v.setPadding(20, v.getPaddingTop(), 20, v.getPaddingBottom());
            v.setLayoutParams(layoutParams);
            return new VerticalBookGridChildVH(v);
        }
    }

    private class HorizontalBookGridChildVH extends RecyclerView.ViewHolder {

        private HorizontalBookGridChildVH(@NonNull SimpleBookItemView itemView) {
            super(itemView);
        }

        public void bindData(final ListBook bean) {
            if (bean == null) {
                return;
            }
            ((SimpleBookItemView) itemView).setData(bean);


        }
    }

    /**
     * Used when isHorizontal is true: SimpleBookItemView rows side by side, with the same count
     * cap and one-position offset as ChildrenVAdapter.
     */
    class ChildrenHAdapter extends RecyclerView.Adapter<HorizontalBookGridChildVH> {
        @Override
        public int getItemCount() {
            return Math.min(dataList.size() - 1, max_children_count);
        }

        @Override
        public void onBindViewHolder(@NonNull HorizontalBookGridChildVH holder, int position) {
            holder.bindData(dataList.get(position + 1));
        }

        @NonNull
        @Override
        public HorizontalBookGridChildVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SimpleBookItemView v = new SimpleBookItemView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Width is the app's screen width less 60 pixels, divided by 3.45: a 1080-pixel screen
            // gives (int)(1020 / 3.45) = 295.
            layoutParams.width = (int) ((App.INSTANCE.getScreenWidth() - 60) / 3.45f);
            v.setPadding(26, v.getPaddingTop(), 26, v.getPaddingBottom());
            v.setLayoutParams(layoutParams);
            return new HorizontalBookGridChildVH(v);
        }
    }
}
