/*
 * Shows a two-pane category browser: a vertical list of channels and a two-column grid of the
 * selected channel's category items. initData loads the cached category config through RxUtil. On
 * success it stores the config in configDao, builds the channel adapter and selects the first
 * channel. setCateType then copies that channel's items into cateContentList, which the grid
 * adapter reads directly. Tapping a channel row changes selectRankItemDoc, repaints the channel
 * list and rebuilds the grid, while tapping a grid item opens a book-list screen for that item;
 * the loading, error and empty overlays are toggled by the set*ViewEnable helpers as each stage
 * finishes.
 */
package com.wellevel.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.LazyFragment;
import com.app.core.js.UriHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.aws.dao.doc.CateChannelDoc;
import com.aws.dao.doc.CateItemDoc;
import com.aws.dao.xdata.CateConfigDao;
import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.ui.App;
import com.wellevel.ui.BookListActivity;
import com.wellevel.ui.CateBookListActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CateFragment extends LazyFragment {
    /**
     * Stays null until the config arrives in onNext; CateTypeAdapter reads its channels on every
     * count and bind, so that adapter is only created after this is set.
     */
    CateConfigDao configDao;
    @BindView(R.id.ll_empty)
    EmptyViewLayout emptyViewLayout;
    /**
     * Read from the arguments by initArguments; when true, onNext moves the channel with the fixed
     * title to the front of the channel list.
     */
    private boolean isGirl;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.ll_loading)
    InsideLoadLayout loadingLayout;
    private CateTypeAdapter mAdapter;
    private CateContentAdapter mContentAdapter;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_neterror)
    NetworkErrorLayout networkErrorLayout;
    @BindView(R.id.rankcontent_recylerview)
    RecyclerView rankContentRecyclerView;
    @BindView(R.id.ranktype_recylerview)
    RecyclerView rankTypeRecyclerView;
    @BindView(R.id.divider)
    View vdivider;
    /**
     * Reused for every selection: setCateType clears and refills it, and CateContentAdapter reads
     * it live instead of holding its own copy.
     */
    private List<CateItemDoc> cateContentList = new ArrayList();
    /**
     * The channel whose items fill the grid; RankTypeViewHolder compares each row to it with
     * equals to choose the highlighted style.
     */
    private CateChannelDoc selectRankItemDoc = null;

    /**
     * Grid adapter with a single view type; its item count is always the current size of
     * cateContentList.
     */
    private class CateContentAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
        protected LayoutInflater inflater = LayoutInflater.from(CateFragment.this.getContext());

        CateContentAdapter() {
        }

        public int getItemCount() {
            return CateFragment.this.cateContentList.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((CateItemViewHolder) viewHolder).setData((CateItemDoc) CateFragment.this.cateContentList.get(i));
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the layout's own root params are not applied; the next
            // line gives the cell full width and content height.
            View inflate = this.inflater.inflate(R.layout.ss_category_item_layout, null);
            inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CateItemViewHolder(inflate);
        }

        public int getItemViewType(int i) {
            return 0;
        }
    }

    private class CateItemViewHolder extends RecyclerView.ViewHolder {
        private CateItemDoc mData;
        private TextView txtName;
        private ImageView ivCover;

        public CateItemViewHolder(View view) {
            super(view);
            this.itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
            this.txtName = (TextView) view.findViewById(R.id.txt_name);
            this.ivCover = view.findViewById(R.id.iv_cover);
        }

        /**
         * Does nothing until setData has run or while the fragment has no context. Items with
         * dataType 2 open the category book list, and any other value, for example 0 or 1, opens
         * the plain book list.
         */
        private void onItemClick(View view) {
            if (this.mData != null && CateFragment.this.context != null) {
                if (mData.dataType == 2) {
                    UriHelper.startActivitySafty(CateFragment.this.context, CateBookListActivity.InstanceForCate(CateFragment.this.context, this.mData));
                } else {
                    UriHelper.startActivitySafty(CateFragment.this.context, BookListActivity.InstanceForList(CateFragment.this.context, this.mData));
                }
            }
        }

        public void setData(CateItemDoc cateItemDoc) {
            this.mData = cateItemDoc;
            XMViewUtil.setText(this.txtName, this.mData.getTitle());
            XMViewUtil.setCoverData(ivCover, this.mData.getCover(), R.drawable.ic_default_cover);
        }
    }

    private class CateTypeAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
        protected LayoutInflater inflater = LayoutInflater.from(CateFragment.this.getContext());

        CateTypeAdapter() {
        }

        public int getItemCount() {
            // Throws if configDao is null, which is why this adapter is created only in onNext.
            return CateFragment.this.configDao.channels.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((RankTypeViewHolder) viewHolder).setData(CateFragment.this.configDao.channels.get(i));
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RankTypeViewHolder(this.inflater.inflate(R.layout.ss_rank_type_item_layout, viewGroup, false));
        }

        public int getItemViewType(int i) {
            return 0;
        }
    }

    private class RankTypeViewHolder extends RecyclerView.ViewHolder {
        private CateChannelDoc mData;
        private TextView txtName;

        public RankTypeViewHolder(View view) {
            super(view);
            this.itemView.setOnClickListener(v -> {
                onTypeClick(v);
            });
            this.txtName = (TextView) view.findViewById(R.id.txt_name);
        }

        /**
         * Order matters: the selection is stored first so the repaint highlights the tapped row,
         * then the grid is rebuilt from the new channel's items.
         */
        private void onTypeClick(View view) {
            CateFragment.this.selectRankItemDoc = this.mData;
            CateFragment.this.mAdapter.notifyDataSetChanged();
            CateFragment.this.setCateType();
        }

        public void setData(CateChannelDoc cateChannelDoc) {
            this.mData = cateChannelDoc;
            // Both branches set the same text size and 36-pixel vertical padding; only the text
            // color differs, and the unselected color depends on whether the night theme is active
            // when the row is bound.
            if (this.mData.equals(CateFragment.this.selectRankItemDoc)) {
                this.txtName.setTextColor(-1750205);
                this.txtName.setTextSize(17.0f);
                this.txtName.setPadding(0, 36, 0, 36);
            } else {
                this.txtName.setTextSize(17.0f);
                int color = AppSettings.getInstance().appThemeId().equals("night") ? -6118493
                        : App.INSTANCE.getResources().getColor(R.color.custom_color_main_text_color_day);
                this.txtName.setTextColor(color);
                this.txtName.setPadding(0, 36, 0, 36);
            }
            XMViewUtil.setText(this.txtName, this.mData.getTitle());
        }
    }

    /**
     * The flag goes into the arguments bundle so it survives fragment recreation and is read back
     * by initArguments.
     */
    public static CateFragment InstanceForGirl(boolean isGirl) {
        CateFragment cateFragment = new CateFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGirl", isGirl);
        cateFragment.setArguments(bundle);
        return cateFragment;
    }

    /**
     * Rebuilds the grid for selectRankItemDoc. A null selection or one with no items hides the
     * refresh layout and shows the network-error view; otherwise the grid is shown.
     * Pull-to-refresh and load-more are turned off in both cases.
     */
    private void setCateType() {
        this.cateContentList.clear();
        if (this.selectRankItemDoc != null) {
            for (CateItemDoc add : this.selectRankItemDoc.data) {
                this.cateContentList.add(add);
            }
        }
        if (this.cateContentList == null || this.cateContentList.isEmpty()) {
            this.mRefreshLayout.setVisibility(View.GONE);
            setLoadViewEnable(false);
            setErrorViewEnable(true);
            this.mRefreshLayout.setEnableLoadMore(false);
            this.mRefreshLayout.setEnableRefresh(false);
            return;
        }
        this.mRefreshLayout.setVisibility(View.VISIBLE);
        setErrorViewEnable(false);
        this.mRefreshLayout.setEnableLoadMore(false);
        this.mRefreshLayout.setEnableRefresh(false);
        // A fresh adapter and a two-column GridLayoutManager are attached on each selection, so
        // switching channels always starts from a newly bound grid.
        this.mContentAdapter = new CateContentAdapter();
        this.rankContentRecyclerView.setAdapter(this.mContentAdapter);
        this.rankContentRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.mContentAdapter.notifyDataSetChanged();
    }

    public void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isGirl = arguments.getBoolean("isGirl", false);
        }
    }

    public void initData() {
        // The emitter body loads the cached config and throws on a null or empty result, so every
        // such failure ends in onError rather than onNext.
        RxUtil.<CateConfigDao>IO2Main(e -> {
            CateConfigDao config = App.INSTANCE.loadCacheCateConfV2();
            if (config == null || config.isEmpty()) {
                throw new Exception();
            }
            e.onNext(config);
        }).subscribe(new EmptyObserver <CateConfigDao>() {
            public void onError(Throwable e) {
                CateFragment.this.mRefreshLayout.setVisibility(View.GONE);
                CateFragment.this.rankTypeRecyclerView.setVisibility(View.GONE);
                CateFragment.this.setErrorViewEnable(true);
                CateFragment.this.setLoadViewEnable(false);
            }


            // Runs before loading starts: the disposable is handed to the fragment so it can be
            // cleared, and both lists are hidden behind the loading view.
            public void onSubscribe(Disposable disposable) {
                CateFragment.this.addDisposable(disposable);
                CateFragment.this.setLoadViewEnable(true);
                CateFragment.this.setErrorViewEnable(false);
                CateFragment.this.rankTypeRecyclerView.setVisibility(View.GONE);
                CateFragment.this.mRefreshLayout.setVisibility(View.GONE);
            }

            public void onNext(CateConfigDao cateConfigDao) {
                CateFragment.this.setLoadViewEnable(false);
                CateFragment.this.setErrorViewEnable(false);
                CateFragment.this.mRefreshLayout.setVisibility(View.VISIBLE);
                CateFragment.this.configDao = cateConfigDao;
                // Scans for the first channel whose title matches the fixed string, ignoring case,
                // then removes it and reinserts it at index 0 of the list returned by getChannels.
                if (CateFragment.this.isGirl) {
                    List<CateChannelDoc> list = CateFragment.this.configDao.getChannels();
                    CateChannelDoc cateChannelDoc = null;
                    Iterator<CateChannelDoc> it = list.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            CateChannelDoc next = it.next();
                            if (next.title.equalsIgnoreCase("女生")) {
                                cateChannelDoc = next;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (cateChannelDoc != null) {
                        list.remove(cateChannelDoc);
                        list.add(0, cateChannelDoc);
                    }
                }
                // With a single channel there is nothing to switch between, so the channel list is
                // hidden and only that channel's grid shows.
                if (cateConfigDao.channels.size() > 1) {
                    CateFragment.this.rankTypeRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    CateFragment.this.rankTypeRecyclerView.setVisibility(View.GONE);
                }
                CateFragment.this.mAdapter = new CateTypeAdapter();
                CateFragment.this.rankTypeRecyclerView.setLayoutManager(new LinearLayoutManager(CateFragment.this.context));
                CateFragment.this.rankTypeRecyclerView.setAdapter(CateFragment.this.mAdapter);
                CateFragment.this.mAdapter.notifyDataSetChanged();
                // The first channel is selected by default before the grid is built.
                CateFragment.this.selectRankItemDoc = cateConfigDao.channels.get(0);
                CateFragment.this.setCateType();
            }
        });
    }

    /**
     * Both the network-error view and the empty view retry by running initData again from the
     * start.
     */
    public void initView() {
        this.networkErrorLayout.setRefreshListener(new NetworkErrorLayout.OnRefreshListener() {
            public void refresh() {
                CateFragment.this.initData();
            }
        });
        this.emptyViewLayout.setRefreshListener(new NetworkErrorLayout.OnRefreshListener() {
            public void refresh() {
                CateFragment.this.initData();
            }
        });
    }

    /**
     * Reapplies the theme backgrounds, then reattaches whichever adapters exist and notifies them,
     * so every row is bound again and picks up the current theme colors.
     */
    public void loadingCurrentTheme() {
        MarioResourceHelper instance = MarioResourceHelper.getInstance(getContext());
        instance.setBackgroundResourceByAttr(this.llRoot, R.attr.custom_attr_app_content_layout_bg);
        instance.setBackgroundResourceByAttr(this.vdivider, R.attr.custom_attr_app_content_layout_div_color);
        if (this.mContentAdapter != null) {
            this.rankContentRecyclerView.setAdapter(this.mContentAdapter);
            this.rankContentRecyclerView.setLayoutManager(new GridLayoutManager(CateFragment.this.context, 2));
            this.mContentAdapter.notifyDataSetChanged();
        }
        if (this.mAdapter != null) {
            this.rankTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            this.rankTypeRecyclerView.setAdapter(this.mAdapter);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Views must be bound before initView, which sets listeners on the bound error and empty
     * layouts.
     */
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ss_rank_content_layout, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each of these helpers maps true to VISIBLE and false to GONE, so a hidden overlay takes no
     * layout space.
     */
    public void setEmpyViewEnable(boolean flag) {
        this.emptyViewLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setErrorViewEnable(boolean flag) {
        this.networkErrorLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setLoadViewEnable(boolean flag) {
        this.loadingLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

}
