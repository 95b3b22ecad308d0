/*
 * Shows one paginated, pull-to-refresh list of books chosen by intent extras: the static factories
 * write a title, an id used as the data path, a list kind and a source type, and initView reads
 * them back and wires the RecyclerView adapter and the refresh/load-more listener. initData, each
 * pull and each load-more call fetchData, which picks one loader by sourceType, runs it through
 * RxUtil.IO2Main and handles the resulting page in an observer. Loaders and observers share the
 * paging cursor nextPath, the page counter pageIdx and refreshFlag, which refresh sets and the
 * paged loaders consume to restart at page one without cache. onBooksLoaded merges each page into
 * mListItems, reorders by update time for list kinds 1 and 3, and keeps load-more on only while a
 * non-empty next cursor remains.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

import com.app.core.BaseFragmentActivity;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.ListUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListMsg;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.doc.CateItemDoc;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.service.AppRepo;
import com.wellevel.service.WellevelRepo;
import com.wellevel.util.ToastUtil;
import com.wellevel.util.store.DDBCacheHelper;
import com.wellevel.widget.XMViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import org.mx.ad.v2.XFBannerV2;

/**
 * fetchData relies on mAdapter and the refresh layout set up in initView, so initView has to have
 * run before the first load.
 */
public class BookListActivity extends BaseFragmentActivity {

    /**
     * Backing list for CommonAdapter; onBooksLoaded appends each page and clears it when a
     * pull-to-refresh result arrives, and whether it is empty decides between the full-screen
     * loading, error and empty views and a mere toast.
     */
    private java.util.List<ListBook> mListItems = new LinkedList<>();
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyle_view)
    public RecyclerView recyclerView;
    @BindView(R.id.adView)
    public XFBannerV2 mAdView;
    private CommonAdapter mAdapter;
    AppRepo appRepo;
    /**
     * Selects the loader in fetchData: 0 full-path list, 1 loadBookListData, 2 category, 3 rank
     * top, 4 primer, 5 other top, 6 classic; any other value issues no request at all.
     */
    int sourceType;
    /**
     * Paging cursor: a path string for source 0 (seeded with dataPath), a Map for sources 1 and 4
     * (cast in their loaders, null for the first page), and whatever the result page returns for
     * the rest; onBooksLoaded sets it to null when a page comes back empty.
     */
    private Object nextPath = null;
    /**
     * From the data_type extra; kinds 1 and 3 sort by last update time, show the update time
     * instead of the reader count, and use the shorter cache lifetime in loadBookListData.
     */
    int listKind;
    private String title;
    /**
     * From the id extra; when empty, fetchData reports an empty list without making any request.
     */
    private String dataPath = null;
    private String descTitle;
    /**
     * From the pint1 extra, default 1, passed to the category, rank-top, other-top and classic
     * queries.
     */
    private int pint1;
    /**
     * Directory part of dataPath (the text before its last '/'), used by loadFullPathBookList to
     * turn relative next paths into full ones.
     */
    private String s3_basePath;
    /**
     * Zero-based counter; the paged loaders request page pageIdx + 1, and the observers then
     * overwrite it with getNextPageId() from the returned page.
     */
    private int pageIdx = 0;
    /**
     * When true, the next onBooksLoaded clears it and scrolls the list back to the origin.
     */
    private boolean scrollTopFlag = false;
    /**
     * Set by refresh and consumed by the loaders for sources 0, 2, 3, 5 and 6, which then reset
     * pageIdx and pass false as the cache flag; loadBookListData and loadPrimerBookData never read
     * it.
     */
    private boolean refreshFlag = false;

    /**
     * Loader for source 6: queries the classic list for pint1 and page pageIdx + 1 and emits it as
     * a result page; the first request after a refresh passes false as the cache flag and every
     * other request passes true.
     */
    private void loadClassicBookList(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean q_fromCache = false;
        // Clearing the flag here means only the first request after a refresh skips the cache; a
        // following load-more goes back to cached queries.
        if (refreshFlag) {
            refreshFlag = false;
            pageIdx = 0;
        } else {
            q_fromCache = true;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.classicBookList(pint1, pageIdx + 1, q_fromCache);
        if (listMsg == null) {
            // A null response becomes an exception so the observer takes its error path instead of
            // receiving a null page.
            throw new NetErrorTimeoutException();
        }
        // The page is tagged with pageIdx + 1; the observer later assigns this page's
        // getNextPageId() to pageIdx.
        DDBCacheHelper.DDBQueryResultPage tmp_b = new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), pageIdx + 1);
        emitter.onNext(tmp_b);
    }

    private void onLeftClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        Intent intent = SearchActivity.Instance(getApplicationContext());
        startActivity(intent);
    }

    /**
     * Opens a category list: source type 2 (loadCateList) with list kind 1, so rows show update
     * time and are sorted newest first; pint is forwarded as pint1.
     */
    public static Intent InstanceForApiCateList(Context context, String cateTitle, String cateId, int pint) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", cateTitle);
        intent.putExtra("data_type", 1);
        intent.putExtra("dataType", 2);
        intent.putExtra("id", cateId);
        intent.putExtra("pint1", pint);
        // NEW_TASK allows the intent to be started from a non-Activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same extras as the category factory but source type 3, which routes to loadRankTopBookList.
     */
    public static Intent InstanceForApiTopList(Context context, String cateTitle, String cateId, int pint) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", cateTitle);
        intent.putExtra("data_type", 1);
        intent.putExtra("dataType", 3);
        intent.putExtra("id", cateId);
        intent.putExtra("pint1", pint);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Generic entry with list kind 0 (reader count and hot score shown, no re-sort) and the
     * caller's source type; no pint1 is written, so it defaults to 1.
     */
    public static Intent InstanceForList(Context context, String cateTitle, String cateId, int dataType) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", cateTitle);
        intent.putExtra("data_type", 0);
        intent.putExtra("id", cateId);
        intent.putExtra("dataType", dataType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * List kind 3 with the caller's source type; like kind 1 it sorts by update time and shows
     * update times.
     */
    public static Intent InstanceForNewBookList(Context context, String cateTitle, String cateId, int dataType) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", cateTitle);
        intent.putExtra("data_type", 3);
        intent.putExtra("id", cateId);
        intent.putExtra("dataType", dataType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * List kind 1 with the caller's source type.
     */
    public static Intent InstanceForNewestBookList(Context context, String cateTitle, String cateId, int dataType) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", cateTitle);
        intent.putExtra("data_type", 1);
        intent.putExtra("dataType", dataType);
        intent.putExtra("id", cateId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Loads the banner only when AdHelper allows list ads; otherwise the view is set to GONE so it
     * takes no space in the layout.
     */
    private void initAdmobAD() {
        AdHelper adHelper = AdHelper.Instance();
        if (!adHelper.isShowCommonListAd()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadData();
        }
    }

    /**
     * Reads the extras written by the factories; id, data_type and dataType are all required, and
     * if any is missing the screen toasts an error and finishes without creating the adapter or
     * AppRepo.
     */
    @Override
    public void initView() {
        mTitleBar.setLeftImageViewOnClickListener((v) -> onLeftClick(v));
        mListItems = new LinkedList<>();
        mTitleBar.setRightImageResource(R.drawable.ft_ic_search);
        mTitleBar.setRightImageViewOnClickListener((v) -> onSearchClick(v));
        if (getIntent().hasExtra("id") && getIntent().hasExtra("data_type") && getIntent().hasExtra("dataType")) {
            listKind = getIntent().getIntExtra("data_type", 0);
            title = getIntent().getStringExtra("title");
            sourceType = getIntent().getIntExtra("dataType", 0);
            if (getIntent().hasExtra("descTitle")) {
                descTitle = getIntent().getStringExtra("descTitle");
            }
            dataPath = getIntent().getStringExtra("id");
            // For source 0 the id is itself the first page's path, so it seeds nextPath and the
            // base directory; e.g. "a/b/list.json" gives s3_basePath "a/b", and an id without '/'
            // leaves the base empty.
            if (sourceType == 0) {
                nextPath = dataPath;
                s3_basePath = "";
                if (dataPath != null && dataPath.contains("/")) {
                    s3_basePath = dataPath.substring(0, dataPath.lastIndexOf('/'));
                }
            }
            pint1 = getIntent().getIntExtra("pint1", 1);
            appRepo = new AppRepo();
            mAdapter = new CommonAdapter();
            recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(mAdapter);
            // Load-more fetches the next page with the current cursor; refresh first disposes the
            // stored subscription, then resets paging and fetches page one.
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    fetchData();
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    destroyDisposable();
                    refresh();
                }
            });
            mAdapter.notifyDataSetChanged();
            initAdmobAD();
        } else {
            ToastUtil.showToast("参数异常");
            finish();
        }
    }

    /**
     * The null checks cover the early-finish path in initView, where appRepo is never created;
     * both fields are nulled after release.
     */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.onDestroy();
        }
        mAdView = null;
        if (appRepo != null) {
            appRepo.clean();
        }
        appRepo = null;
        super.onDestroy();
    }

    /**
     * Forwards pause to the banner so its own lifecycle follows the activity.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.onPause();
        }
        super.onPause();
    }

    /**
     * The title is reapplied on every resume, and only when non-empty; otherwise the title bar's
     * middle text is left untouched.
     */
    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.onResume();
        }
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setMiddleText(title);
        }
        super.onResume();
    }

    @Override
    public int getViewResId() {
        return R.layout.ss_list_act;
    }

    /**
     * Row holder; mData holds the bound book, so the click listener attached once in the
     * constructor opens whichever book was bound last.
     */
    private class NoveViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private TextView txtAuthor;
        private TextView txtCategory;
        private TextView txtBrief;
        private ImageView ivCover;
        private TextView tvUserCount;
        private TextView tvHot;
        private TextView tvUserCountTip;
        private ListBook mData;

        public NoveViewHolder(View v) {
            super(v);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a click arriving before the first setData call.
                    if (mData != null) {
                        Intent intent = NovelDetailActivity.Instance(getApplicationContext(), mData.getBookid(), mData.getTitle());
                        startActivity(intent);
                    }
                }
            });
            txtName = (TextView) v.findViewById(R.id.txt_name);
            tvUserCount = (TextView) v.findViewById(R.id.tv_usercount);
            txtAuthor = (TextView) v.findViewById(R.id.txt_author);
            txtBrief = (TextView) v.findViewById(R.id.txt_brief);
            txtCategory = (TextView) v.findViewById(R.id.txt_category);
            ivCover = (ImageView) v.findViewById(R.id.iv_cover);
            tvHot = (TextView) v.findViewById(R.id.tv_hot);
            tvUserCountTip = (TextView) v.findViewById(R.id.usercount_tip);
        }

        public void setData(ListBook d) {
            mData = d;
            XMViewUtil.setText(txtName, d.getTitle());
            XMViewUtil.setText(txtAuthor, d.getAuthor());
            XMViewUtil.setText(txtCategory, d.getCateName());
            // Books without a positive reader count get a clock-derived number instead:
            // milliseconds mod 1000 plus 2, giving 2 to 1001; e.g. a time ending in 345 shows 347.
            if (d.getUsercount() < 1) {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int) (System.currentTimeMillis() % 1000L + 2L)));
            } else {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber(d.getUsercount()));
            }
            txtCategory.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtCategory, d.getCateName());
            XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(d.getBrief()));
            XMViewUtil.setCoverData(ivCover, d.getCover(), R.drawable.ic_default_cover);
            tvHot.setVisibility(View.VISIBLE);
            // Kinds 1 and 3 hide the reader count and reuse the hot label for the last update
            // time, matching the update-time sort in onBooksLoaded; other kinds show the count,
            // and the score formatted into the ss_book_status_hot string, passed through
            // localeString and rendered as HTML.
            if (listKind == 3 || listKind == 1) {
                tvUserCount.setVisibility(View.GONE);
                tvUserCountTip.setVisibility(View.GONE);
                XMViewUtil.setText(tvHot, ContentUtils.formatUpdateTime(d.getLastUpdateTime()));
            } else {
                tvUserCount.setVisibility(View.VISIBLE);
                tvUserCountTip.setVisibility(View.VISIBLE);
                XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), d.getScore()))));
            }
        }
    }

    // Most recently updated books first
    private static int ListBookComparatorR(ListBook Bookstore1, ListBook Bookstore2) {
        // Compares explicitly instead of subtracting, so the long times never need an int cast;
        // e.g. 2000 vs 1000 returns -1, putting the 2000 book first, and equal times return 0.
        if (Bookstore1.getLastUpdateTime() > Bookstore2.getLastUpdateTime()) {
            return -1;
        } else if (Bookstore1.getLastUpdateTime() < Bookstore2.getLastUpdateTime()) {
            return 1;
        }
        return 0;
    }

    /**
     * Stateless singleton wrapper, so sortData passes the same Comparator instance on every sort.
     */
    private enum ListBookComparator implements java.util.Comparator<ListBook> {
        INSTANCE;

        @Override
        public int compare(ListBook Bookstore, ListBook Bookstore1) {
            return BookListActivity.ListBookComparatorR(Bookstore, Bookstore1);
        }
    }

    /**
     * Collections.sort is stable, so books with equal update times keep the order they already had
     * in mListItems.
     */
    private static void sortData(java.util.List<ListBook> m) {
        Collections.sort(m, ListBookComparator.INSTANCE);
    }

    /**
     * Loader for source 0: resolves nextPath against s3_basePath and lists that full path through
     * AppRepo; unlike the other paged loaders, its page also carries listMsg.getNext() as the next
     * path.
     */
    private void loadFullPathBookList(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> e) throws Exception {
        boolean q_fromCache = false;
        if (refreshFlag) {
            refreshFlag = false;
            pageIdx = 0;
        } else {
            q_fromCache = true;
        }
        // nextPath must be non-null here: initView and refresh seed it with dataPath, and
        // load-more is switched off when onBooksLoaded clears it.
        String dataPath = nextPath.toString();
        // Relative cursors are joined to the base with exactly one slash; e.g. base "a/b" and
        // cursor "p2.json" become "a/b/p2.json", while "a/b/p2.json" is used unchanged. When
        // dataPath had no '/', the base is empty, every cursor passes the startsWith test and is
        // used as is.
        if (!dataPath.startsWith(s3_basePath)) {
            if (!dataPath.startsWith("/")) {
                dataPath = "/" + dataPath;
            }
            dataPath = s3_basePath + dataPath;
        }
        ListMsg listMsg = appRepo.listBookWithFullPath(dataPath, q_fromCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBCacheHelper.DDBQueryResultPage tmp_b = new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), listMsg.getNext(), pageIdx + 1);
        e.onNext(tmp_b);
    }

    /**
     * Single-type adapter that reads mListItems directly, so each change to that list is followed
     * by notifyDataSetChanged on the main thread.
     */
    private class CommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected LayoutInflater inflater = LayoutInflater.from(BookListActivity.this);

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            ListBook classicBook = mListItems.get(position);
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NoveViewHolder s = (NoveViewHolder) holder;
            s.setData(mListItems.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's XML layout params are not applied; setting
            // MATCH_PARENT width here keeps each row full width.
            View v = inflater.inflate(R.layout.ss_common_novel_item_layout, null);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new NoveViewHolder(v);
        }
    }

    /**
     * Stops both the load-more footer (no delay) and the refresh header, then allows further
     * load-more only when enable is true; every completed load, success or failure, ends up here.
     */
    private void updateRereshLayoutState(boolean enable) {
        mRefreshLayout.finishLoadMore(0);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableLoadMore(enable);
    }

    /**
     * Loader for source 2: category list for dataPath and pint1, page pageIdx + 1, with the same
     * refresh-driven cache flag as loadClassicBookList.
     */
    private void loadCateList(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean q_fromCache = false;
        if (refreshFlag) {
            refreshFlag = false;
            pageIdx = 0;
        } else {
            q_fromCache = true;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.cateList(dataPath, pint1, pageIdx + 1, q_fromCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBCacheHelper.DDBQueryResultPage tmp_b = new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), pageIdx + 1);
        emitter.onNext(tmp_b);
    }

    /**
     * Loader for source 3; same paging and cache rules as loadCateList, against the rank-top
     * query.
     */
    private void loadRankTopBookList(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean q_fromCache = false;
        if (refreshFlag) {
            refreshFlag = false;
            pageIdx = 0;
        } else {
            q_fromCache = true;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.rankTopBookList(dataPath, pint1, pageIdx + 1, q_fromCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBCacheHelper.DDBQueryResultPage tmp_b = new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), pageIdx + 1);
        emitter.onNext(tmp_b);
    }

    /**
     * Loader for source 5; same pattern with the other-top query.
     */
    private void loadOtherTopBookList(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean q_fromCache = false;
        if (refreshFlag) {
            refreshFlag = false;
            pageIdx = 0;
        } else {
            q_fromCache = true;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.otherTopBookList(dataPath, pint1, pageIdx + 1, q_fromCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBCacheHelper.DDBQueryResultPage tmp_b = new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), pageIdx + 1);
        emitter.onNext(tmp_b);
    }

    /**
     * Common sink for every successful page and for the empty-dataPath case; t is the next cursor
     * and decides whether load-more stays on.
     */
    protected void onBooksLoaded(java.util.List<ListBook> list, Object t) {
        setLoadViewEnable(false);
        setErrorViewEnable(false);
        // finishRefresh runs only later, so the layout is still Refreshing only when this page
        // answers a pull; a pull therefore replaces the list while first loads and load-more pages
        // append.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mListItems.clear();
        }
        // A null or empty page ends paging: cursor cleared, no-more-data toast, load-more off; the
        // empty view appears only if no rows were loaded before.
        if (list == null || list.isEmpty()) {
            nextPath = null;
            if (mListItems.isEmpty()) {
                setEmpyViewEnable(true);
            }
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.hint_no_more_data));
            updateRereshLayoutState(false);
        } else {
            setEmpyViewEnable(false);
            nextPath = t;
            // The new page is passed through ListUtil.randList before being appended; for kinds 1
            // and 3 the whole list is then re-sorted by update time, which sets the final order.
            ListUtil.randList(list);
            mListItems.addAll(list);
            if (listKind == 1 || listKind == 3) {
                sortData(mListItems);
            }
            mAdapter.notifyDataSetChanged();
            // Load-more stays enabled only for a non-null cursor whose text is non-empty; a null
            // cursor or one whose toString is "" disables it.
            updateRereshLayoutState(TextUtils.isEmpty(t == null ? "" : t.toString()) ? false : true);
        }
        if (scrollTopFlag) {
            scrollTopFlag = false;
            recyclerView.scrollTo(0, 0);
        }
    }

    /**
     * Failures end like an exhausted list: load-more is switched off until a later successful page
     * with a cursor turns it back on.
     */
    protected void finishLoading() {
        updateRereshLayoutState(false);
    }

    /**
     * Starts one load for the current sourceType. Each branch registers its subscription via
     * storeDisposable, treats a null page or null results like an error, and on success copies the
     * cursor and page id into nextPath and pageIdx before calling onBooksLoaded.
     */
    public void fetchData() {
        if (TextUtils.isEmpty(dataPath)) {
            onBooksLoaded(new ArrayList<ListBook>(), dataPath);
        } else {
            // The full-screen loading view is shown only when no rows are on screen; later pages
            // rely on the refresh layout's own footer.
            setLoadViewEnable(mListItems == null || mListItems.isEmpty() ? true : false);
            if (sourceType == 1) {
                // Sources 1 and 4 store getLastEvaluatedKey as the cursor, which loadBookListData
                // and loadPrimerBookData cast back to a Map.
                RxUtil.IO2Main((ObservableOnSubscribe<DDBUtil.ListBookQueryResult>) emitter -> loadBookListData(emitter)).subscribe(new EmptyObserver<DDBUtil.ListBookQueryResult>() {

                    @Override
                    public void onError(Throwable e) {
                        // With rows already shown, a failure only toasts, so the list stays
                        // visible.
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBUtil.ListBookQueryResult listBookQueryResult) {
                        if (listBookQueryResult == null || listBookQueryResult.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            nextPath = listBookQueryResult.getLastEvaluatedKey();
                            pageIdx = listBookQueryResult.getNextPageId();
                            onBooksLoaded(listBookQueryResult.getResults(), nextPath);
                        }
                    }
                });
            } else if (sourceType == 4) {
                RxUtil.IO2Main((ObservableOnSubscribe<DDBUtil.ListBookQueryResult>) emitter -> loadPrimerBookData(emitter)).subscribe(new EmptyObserver<DDBUtil.ListBookQueryResult>() {

                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBUtil.ListBookQueryResult listBookQueryResult) {
                        if (listBookQueryResult == null || listBookQueryResult.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            nextPath = listBookQueryResult.getLastEvaluatedKey();
                            pageIdx = listBookQueryResult.getNextPageId();
                            onBooksLoaded(listBookQueryResult.getResults(), nextPath);
                        }
                    }
                });
            } else if (sourceType == 0) {
                // Source 0 keeps its cursor as the path string returned by getNextPath.
                RxUtil.IO2Main((ObservableOnSubscribe<DDBCacheHelper.DDBQueryResultPage<ListBook>>) emitter -> loadFullPathBookList(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                        if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            nextPath = ddbQueryResultPage.getNextPath();
                            pageIdx = ddbQueryResultPage.getNextPageId();
                            onBooksLoaded(ddbQueryResultPage.getResults(), nextPath);
                        }
                    }
                });
            } else if (sourceType == 2) {
                RxUtil.IO2Main((ObservableOnSubscribe<DDBCacheHelper.DDBQueryResultPage<ListBook>>) emitter -> loadCateList(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                            // Sources 2, 3, 5 and 6 add a server-busy case: on an empty list a
                            // dialog offers to change server, choosing that just calls fetchData
                            // again, and cancelling leaves the error view in place.
                            if (e instanceof BikooServerBusyException) {
                                TipDialogUtil.showRevertApiServerDialog(BookListActivity.this, new TipDialogUtil.ChangeServerListener() {
                                    @Override
                                    public void onCanceled() {

                                    }

                                    @Override
                                    public void onChangeServer() {
                                        fetchData();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                        if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            nextPath = ddbQueryResultPage.getNextPath();
                            pageIdx = ddbQueryResultPage.getNextPageId();
                            onBooksLoaded(ddbQueryResultPage.getResults(), nextPath);
                        }
                    }
                });
            } else if (sourceType == 3) {
                RxUtil.IO2Main((ObservableOnSubscribe<DDBCacheHelper.DDBQueryResultPage<ListBook>>) emitter -> loadRankTopBookList(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                            if (e instanceof BikooServerBusyException) {
                                TipDialogUtil.showRevertApiServerDialog(BookListActivity.this, new TipDialogUtil.ChangeServerListener() {
                                    @Override
                                    public void onCanceled() {

                                    }

                                    @Override
                                    public void onChangeServer() {
                                        fetchData();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                        if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            // Sources 3, 5 and 6 take the cursor from getLastEvaluatedKey, while
                            // sources 0 and 2 use getNextPath.
                            nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                            pageIdx = ddbQueryResultPage.getNextPageId();
                            onBooksLoaded(ddbQueryResultPage.getResults(), nextPath);
                        }
                    }
                });
            } else if (sourceType == 5) {
                RxUtil.IO2Main((ObservableOnSubscribe<DDBCacheHelper.DDBQueryResultPage<ListBook>>) emitter -> loadOtherTopBookList(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                            if (e instanceof BikooServerBusyException) {
                                TipDialogUtil.showRevertApiServerDialog(BookListActivity.this, new TipDialogUtil.ChangeServerListener() {
                                    @Override
                                    public void onCanceled() {

                                    }

                                    @Override
                                    public void onChangeServer() {
                                        fetchData();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                        if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                            pageIdx = ddbQueryResultPage.getNextPageId();
                            onBooksLoaded(ddbQueryResultPage.getResults(), nextPath);
                        }
                    }
                });
            } else if (sourceType == 6) {
                RxUtil.IO2Main((ObservableOnSubscribe<DDBCacheHelper.DDBQueryResultPage<ListBook>>) emitter -> loadClassicBookList(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                            if (e instanceof BikooServerBusyException) {
                                TipDialogUtil.showRevertApiServerDialog(BookListActivity.this, new TipDialogUtil.ChangeServerListener() {
                                    @Override
                                    public void onCanceled() {

                                    }

                                    @Override
                                    public void onChangeServer() {
                                        fetchData();
                                    }
                                });
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                        if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                            }
                            finishLoading();
                        } else {
                            nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                            pageIdx = ddbQueryResultPage.getNextPageId();
                            onBooksLoaded(ddbQueryResultPage.getResults(), nextPath);
                        }
                    }
                });
            }
        }
    }

    /**
     * Loader for source 1: dataPath is passed twice to DDBUtil.listBookData with nextPath as the
     * start key (null for the first page); this loader reads neither refreshFlag nor pageIdx.
     */
    private void loadBookListData(ObservableEmitter<DDBUtil.ListBookQueryResult> e) throws Exception {
        DDBUtil.ListBookQueryResult listBookQueryResult = null;
        // Cache lifetime in seconds: 3 days, or 18 hours for update-time sorted lists
        long cacheSeconds = 3 * 24 * 3600;
        // That is 259200 seconds by default and 64800 for kinds 1 and 3.
        if (listKind == 1 || listKind == 3) {
            cacheSeconds = 18 * 3600;
        }
        listBookQueryResult = DDBUtil.listBookData(dataPath, dataPath, (Map) nextPath, true, cacheSeconds, false);
        if (listBookQueryResult == null) {
            throw new NetErrorTimeoutException();
        }
        e.onNext(listBookQueryResult);
    }

    /**
     * Loader for source 4: same flow as loadBookListData but through listPrimerBookData and
     * without a cache lifetime argument.
     */
    private void loadPrimerBookData(ObservableEmitter<DDBUtil.ListBookQueryResult> e) throws Exception {
        DDBUtil.ListBookQueryResult listBookQueryResult = null;
        listBookQueryResult = DDBUtil.listPrimerBookData(dataPath, dataPath, (Map) nextPath, true);
        if (listBookQueryResult == null) {
            throw new NetErrorTimeoutException();
        }
        e.onNext(listBookQueryResult);
    }

    /**
     * First load: the loading view is shown up front, then fetchData runs with the cursor left by
     * initView (null, or dataPath for source 0).
     */
    @Override
    public void initData() {
        setLoadViewEnable(true);
        fetchData();
    }

    /**
     * Resets paging so the next loader starts from page one, and refreshFlag makes the paged
     * loaders skip the cache for that first request; for source 0 the cursor and base directory
     * are re-derived from dataPath as in initView.
     */
    @Override
    public void refresh() {
        setErrorViewEnable(false);
        refreshFlag = true;
        nextPath = null;
        pageIdx = 0;
        if (getIntent().hasExtra("descTitle")) {
            descTitle = getIntent().getStringExtra("descTitle");
        }
        if (sourceType == 0) {
            nextPath = dataPath;
            s3_basePath = "";
            if (dataPath != null && dataPath.contains("/")) {
                s3_basePath = dataPath.substring(0, dataPath.lastIndexOf('/'));
            }
        }
        fetchData();
    }

    /**
     * Same extras as the string overload, taken from a CateItemDoc: its title, its data path as id
     * and its data type as the source type.
     */
    public static Intent InstanceForList(Context context, CateItemDoc itemDoc) {
        String cateTitle = itemDoc.getTitle();
        String cateId = itemDoc.getDataPath();
        int dataType = itemDoc.getDataType();

        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("title", cateTitle);
        intent.putExtra("data_type", 0);
        intent.putExtra("id", cateId);
        intent.putExtra("dataType", dataType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean fitsImmersion() {
        return false;
    }
}
