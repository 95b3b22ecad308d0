/*
 * Shows the books of one category, passed in the launching Intent, as a paged list that can be
 * sorted three ways by tabs on the left. Every full reload (first load, tab change, retry, server
 * change) goes through setCateType. That method clears the shared list and paging fields and calls
 * fetchCateListBook. fetchCateListBook runs fetchCateBooksPage through RxUtil.IO2Main and hands
 * each page to showBookList. Pull-to-refresh and load-more skip the reset and call
 * fetchCateListBook directly. They steer it through refreshFlag, rankPageId and
 * contentViewforceScrollFlag, which decide whether a page replaces or extends rankContentList.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.js.UriHelper;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.ListUtil;
import com.app.core.view.TitleBar;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListMsg;
import com.aws.dao.doc.CateItemDoc;
import com.biko.reader.R;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.service.WellevelRepo;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.util.store.DDBCacheHelper;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout is inflated and its views bound in onCreate before initView and initData run, so every
 * bound field below is set by the time the list logic uses it.
 */
public class CateBookListActivity extends BaseActivity {


    /**
     * Hosts CateSortTypeAdapter, the sort tabs; rankContentRecyclerView below hosts the books.
     */
    @BindView(R.id.ranktype_recylerview)
    RecyclerView rankTypeRecyclerView;

    @BindView(R.id.rankcontent_recylerview)
    RecyclerView rankContentRecyclerView;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.ll_empty)
    EmptyViewLayout emptyViewLayout;

    @BindView(R.id.ll_neterror)
    NetworkErrorLayout networkErrorLayout;

    @BindView(R.id.ll_loading)
    InsideLoadLayout loadingLayout;

    @BindView(R.id.titleBar)
    public TitleBar mTitleBar;

    private CateBookContentAdapter mContentAdapter;

    CateItemDoc cateItem;

    /**
     * Tab labels; the tab at index i stands for sub-type id i + 1, so the ids run from 1 to 3.
     */
    private final String[] indicatorTitles = {"热度", "新书", "好评"};

    private CateSortTypeAdapter mAdapter;

    private List<ListBook> rankContentList = new ArrayList<>();

    //选中的分类子类型id
    private int selectCateSubTypeId = 1;

    /**
     * Last page number loaded; 0 means none yet, and each request asks for page rankPageId + 1.
     */
    private int rankPageId = 0;


    /**
     * Set by onRefresh and read and cleared inside fetchCateBooksPage when the request runs; true
     * only for a pull-to-refresh.
     */
    private boolean refreshFlag = false;

    /**
     * True after a full reset: the next non-empty page replaces the list and scrolls it to the
     * top, then the flag is cleared.
     */
    private boolean contentViewforceScrollFlag;

    /**
     * Cursor of the last page received; null after a reset or refresh, and part of the test for
     * the no-data event in showBookList.
     */
    private Object nextPath;



    /**
     * The extra key "cate_data" must match the one initView reads back with getSerializableExtra.
     */
    public static Intent InstanceForCate(Context context, CateItemDoc cateItem) {
        Intent intent = new Intent(context, CateBookListActivity.class);
        intent.putExtra("cate_data", cateItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    private void fetchCateListBook() {
        // Pairs with storeDisposable in onSubscribe below, so each fetch replaces the subscription
        // of the one before it.
        destroyDisposable();
        if (cateItem == null) {
            setLoadViewEnable(false);
            setEmpyViewEnable(true);
            return;
        }
        // With an empty dataPath nothing is requested, so the loading view stays as the caller
        // left it.
        if (!TextUtils.isEmpty(cateItem.dataPath)) {
            RxUtil.<DDBCacheHelper.DDBQueryResultPage<ListBook>>IO2Main(emitter -> fetchCateBooksPage(emitter))
                    .subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            storeDisposable(d);
                        }
                        @Override
                        public void onError(Throwable throwable) {
                            setLoadViewEnable(false);
                            // An error shows the full error view only when nothing is on screen
                            // yet; with books already listed it shows just a toast and the list
                            // stays.
                            if (rankContentList.isEmpty()) {
                                setErrorViewEnable(true);
                                if (throwable instanceof BikooServerBusyException) {
                                    //服务器异常
                                    TipDialogUtil.showRevertApiServerDialog(CateBookListActivity.this,
                                            new TipDialogUtil.ChangeServerListener() {
                                                @Override
                                                public void onChangeServer() {
                                                    // Choosing another server restarts from a full
                                                    // reset, as if the screen had just opened.
                                                    setCateType();
                                                }

                                                @Override
                                                public void onCanceled() {

                                                }
                                            });
                                }else {
                                    ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                                }
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            // Re-enables load-more so the user can pull up again to retry the same
                            // page.
                            onLoadFailed();
                        }

                        @Override
                        public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> result) {
                            if (result != null && result.getResults() != null) {
                                nextPath = result.getLastEvaluatedKey();
                                // The result page was built with rankPageId + 1, the page just
                                // requested, so on success this moves paging forward for the next
                                // load-more.
                                rankPageId = result.getNextPageId();
                                showBookList(result.getResults(), nextPath);
                            } else {
                                setLoadViewEnable(false);
                                if (rankContentList.isEmpty()) {
                                    setErrorViewEnable(true);
                                } else {
                                    ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                                }
                                onLoadFailed();
                            }
                        }

                    });
        }
    }


    /**
     * Runs the blocking cateList call and emits a single page, or throws so that onError in
     * fetchCateListBook handles the failure.
     */
    private void fetchCateBooksPage(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> emitter) throws Exception {
        // The last cateList argument is false only for a pull-to-refresh; the flag is cleared and
        // the page reset here, so a refresh always starts again from page 1.
        boolean pCache = !refreshFlag;
        if (refreshFlag) {
            refreshFlag = false;
            rankPageId = 0;
        }

        // Example: after a reset rankPageId is 0, so page 1 is requested for the selected
        // sub-type.
        ListMsg msg = WellevelRepo.getWorkingWellevelRepo().cateList(cateItem.dataPath, selectCateSubTypeId, rankPageId + 1, pCache);

        // A null reply is turned into NetErrorTimeoutException so it takes the same path as a
        // network failure.
        if (msg == null) {
            throw new NetErrorTimeoutException();
        }
        emitter.onNext(new DDBCacheHelper.DDBQueryResultPage<>(msg.getData(), rankPageId + 1 ));
    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    /**
     * Full reset used by the first load, tab changes, retries and server change. It shows the
     * loader, hides and empties the list and forces the result to scroll to the top.
     */
    private void setCateType() {
        setLoadViewEnable(true);
        setEmpyViewEnable(false);
        setErrorViewEnable(false);
        // The refresh layout stays hidden until showBookList has a non-empty page, so only the
        // loader is visible meanwhile.
        mRefreshLayout.setVisibility(View.GONE);
        rankContentList.clear();
        mContentAdapter.notifyDataSetChanged();
        nextPath = null;
        rankPageId = 0;
        refreshFlag = false;
        contentViewforceScrollFlag = true;
        fetchCateListBook();
    }

    private void onMainClick(View view) {
        startActivity(MainActivity.Companion.Instance(this));
    }


    /**
     * Ends any running refresh or load-more animation before load-more is switched on or off, so
     * the footer state matches the data.
     */
    private void updateRereshLayoutState(boolean canLoadMore) {
        mRefreshLayout.finishLoadMore(0);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableLoadMore(canLoadMore);
    }

    private void onEmptyRetry() {
        setCateType();
    }


    private void onNetErrorRetry() {
        setCateType();
    }


    /**
     * Merges one fetched page into rankContentList and picks which of the list, empty view and
     * error view is shown. A page replaces the list during a pull-to-refresh or after a reset;
     * otherwise it is appended.
     */
    protected void showBookList(@NonNull List<ListBook> bookList, Object nextPath) {
        // The no-data event fires only for a first page that is empty, with nothing listed and no
        // cursor, and only when the category has a dataPath.
        if ((bookList == null || bookList.isEmpty()) && rankContentList.isEmpty()
                && nextPath == null) {
            String rankId = cateItem.dataPath;
            if (!TextUtils.isEmpty(rankId)) {
                Map<String, Object> params = new HashMap<>();
                params.put("rank_id", rankId);
                UEvt.logEvent("evt_list_book_nodata", params);
            }
        }
        setLoadViewEnable(false);
        setErrorViewEnable(false);
        // An empty page ends paging: with no books at all the empty view replaces the list;
        // otherwise a "no more data" toast appears and the list is kept.
        if (bookList == null || bookList.isEmpty()) {
            if (rankContentList.isEmpty()) {
                mRefreshLayout.setVisibility(View.GONE);
                emptyViewLayout.setVisibility(View.VISIBLE);
                updateRereshLayoutState(false);
            } else {
                ToastUtil.showToast(App.INSTANCE.getApplicationContext(),
                        getResources().getString(R.string.hint_no_more_data));
                updateRereshLayoutState(false);
            }
            return;
        }

        mRefreshLayout.setVisibility(View.VISIBLE);

        // The refreshing state covers pull-to-refresh; the flag covers a reset, so old rows are
        // dropped before the new page is added.
        if (mRefreshLayout.getState() == RefreshState.Refreshing || contentViewforceScrollFlag) {
            rankContentList.clear();
        }
        ListUtil.randList(bookList);
        rankContentList.addAll(bookList);
        mContentAdapter.notifyDataSetChanged();
        this.nextPath = nextPath;

        if (contentViewforceScrollFlag) {
            // The cast assumes the LinearLayoutManager set in initView; any failure is printed and
            // the list stays where it is.
            try {
                ((LinearLayoutManager) rankContentRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentViewforceScrollFlag = false;
        }

        // bookList is non-empty here, so load-more stays on after every page with books; paging
        // stops only when a page comes back empty.
        updateRereshLayoutState(nextPath != null || !bookList.isEmpty());
    }

    protected void onLoadFailed() {
        updateRereshLayoutState(true);
    }


    /**
     * With a translucent status bar the title bar grows by the status bar height and its top
     * padding grows by the same amount. Example: a 48px bar under a 24px status bar becomes 72px
     * tall, with its content pushed 24px down.
     */
    protected void adjustTitleBarForStatusBar() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams lp = mTitleBar.getLayoutParams();
            lp.height += statusBarHeight;
            mTitleBar.setLayoutParams(lp);
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop()
                    + statusBarHeight, mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
            QMUIStatusBarHelper.translucent(this, MarioResourceHelper.getInstance(this)
                    .getColorByAttr(R.attr.custom_attr_primary_color_dark));
        }
    }

    public void initData() {
        setCateType();
    }

    public void initView() {
        // A missing category closes the screen; the listeners and adapters below are then never
        // set up.
        cateItem = (CateItemDoc) getIntent().getSerializableExtra("cate_data");
        if (cateItem == null) {
            finish();
            return;
        }
        mTitleBar.setMiddleText(cateItem.getTitle());
        mTitleBar.setLeftImageViewOnClickListener(CateBookListActivity.this::onBackClick);

        mTitleBar.setRightImageViewOnClickListener(CateBookListActivity.this::onMainClick);


        // Refresh clears the cursor and sets refreshFlag so fetchCateBooksPage starts again from
        // page 1. Load-more just fetches page rankPageId + 1 with the current state.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                nextPath = null;
                refreshFlag = true;
                rankPageId = 0;
                fetchCateListBook();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchCateListBook();
            }
        });

        emptyViewLayout.setRefreshListener(CateBookListActivity.this::onEmptyRetry);

        networkErrorLayout.setRefreshListener(CateBookListActivity.this::onNetErrorRetry);

        mAdapter = new CateSortTypeAdapter();
        rankTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankTypeRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mContentAdapter = new CateBookContentAdapter();
        rankContentRecyclerView.setLayoutManager(new LinearLayoutManager(CateBookListActivity.this));
        rankContentRecyclerView.setAdapter(mContentAdapter);
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * Left-hand sort tabs, one row per entry of indicatorTitles; the single view type makes the
     * cast in onBindViewHolder hold.
     */
    private class CateSortTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected LayoutInflater inflater;

        CateSortTypeAdapter() {
            super();
            inflater = LayoutInflater.from(CateBookListActivity.this);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return indicatorTitles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            CateSortTypeViewHolder dh = (CateSortTypeViewHolder) holder;
            // position + 1 turns rows 0 to 2 into sub-type ids 1 to 3, the values stored in
            // selectCateSubTypeId.
            dh.setData(indicatorTitles[position], position+1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                          final int viewType) {
            View view = inflater.inflate(R.layout.ss_rank_type_item_layout, parent,
                    false);
            return new CateSortTypeViewHolder(view);
        }
    }

    /**
     * Book rows, read straight from rankContentList, so each change to that list must be followed
     * by notifyDataSetChanged.
     */
    private class CateBookContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected LayoutInflater inflater;

        CateBookContentAdapter() {
            super();
            inflater = LayoutInflater.from(CateBookListActivity.this);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return rankContentList.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            NoveViewHolder dh = (NoveViewHolder) holder;
            dh.setData(rankContentList.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                          final int viewType) {
            View view = inflater.inflate(R.layout.ss_rank_novel_item_layout, parent,
                    false);
            return new NoveViewHolder(view);
        }
    }


    /**
     * ButterKnife.bind must run after setContentView and before anything touches the bound views;
     * initView must run before initData, because setCateType uses mContentAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_cate_with_status_act);
        ButterKnife.bind(this);
        adjustTitleBarForStatusBar();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void setEmpyViewEnable(boolean enable) {
        emptyViewLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setErrorViewEnable(boolean enable) {
        networkErrorLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setLoadViewEnable(boolean enable) {
        loadingLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }



    /**
     * One sort tab; typeId is reset on every bind because RecyclerView reuses holders for other
     * positions.
     */
    private class CateSortTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private int typeId;

        public CateSortTypeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
            txtName = itemView.findViewById(R.id.txt_name);
        }

        /**
         * Redraws all tabs so only the new selection is highlighted, then reloads the list from
         * scratch for that sub-type.
         */
        private void onItemClick(View view) {
            selectCateSubTypeId = typeId;
            mAdapter.notifyDataSetChanged();
            setCateType();
        }

        public void setData(String name, int typeId) {
            this.typeId = typeId;
            // The selected tab gets a fixed color at 17sp; the others use 15.5sp and a color that
            // depends on whether the app theme id is "night".
            if (typeId == selectCateSubTypeId) {
                txtName.setTextColor(0xffe54b43);
                txtName.setTextSize(17);
            } else {
                txtName.setTextSize(15.5f);
                int fontColor = AppSettings.getInstance().appThemeId().equals("night") ? 0xffa2a3a3 :
                        App.INSTANCE.getResources().getColor(R.color.custom_color_main_text_color_day);

                txtName.setTextColor(fontColor);
            }
            XMViewUtil.setText(txtName, name);

        }
    }

    /**
     * One book row; mData keeps the bound book so a click opens the book shown, not an older one.
     */
    private class NoveViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView tvHot;
        private TextView tvUserCount;
        private TextView txtAuthor;
        private TextView txtBrief;
        private TextView txtCategory;
        private ImageView ivCover;


        private ListBook mData;

        public NoveViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
            txtName = itemView.findViewById(R.id.txt_name);
            tvHot = itemView.findViewById(R.id.tv_hot);
            tvUserCount = itemView.findViewById(R.id.tv_usercount);
            txtAuthor = itemView.findViewById(R.id.txt_author);
            txtBrief = itemView.findViewById(R.id.txt_brief);
            txtCategory = itemView.findViewById(R.id.txt_category);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

        /**
         * Does nothing before binding or without a context, and opens the detail screen only when
         * the book has a non-empty id.
         */
        private void onItemClick(View view) {
            if (mData == null || CateBookListActivity.this.context == null) {
                return;
            }
            String bookId = mData.getBookid();
            String bookName = mData.getTitle();
            if (!TextUtils.isEmpty(bookId)) {
                UriHelper.startActivitySafty(CateBookListActivity.this.context,
                        NovelDetailActivity.Instance(App.INSTANCE.getApplicationContext(), bookId, bookName));
            }
        }


        public void setData(ListBook data) {
            mData = data;
            XMViewUtil.setText(txtName, data.getTitle());
            XMViewUtil.setText(txtAuthor, data.getAuthor());

            // The hot label is always hidden in this list, while the category label is always
            // shown.
            tvHot.setVisibility(View.GONE);
            // The placeholder is millis % 1000 + 2, so it falls between 2 and 1001; e.g. a clock
            // ending in 345 shows 347, and it changes each time the row is bound.
            if (data.getUsercount() < 1) {
                // no user count known: show a small time-based placeholder number
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int) (System.currentTimeMillis() % 1000 + 2)));
            } else {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber(data.getUsercount()));
            }
            txtCategory.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtCategory, data.getCateName());

            XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(data.getBrief()));
            XMViewUtil.setCoverData(ivCover, data.getCover(), R.drawable.ic_default_cover);

        }
    }
}
