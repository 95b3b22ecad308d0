/*
 * Shows paged book-search results for a key and search type passed in the Intent, with
 * pull-to-refresh, load-more and a banner ad. initView reads the extras and wires the adapter and
 * refresh listener, and initData sets the title and calls fetchData. fetchData wraps searchBooks
 * in an observable from RxUtil.IO2Main and passes each page to showSearchResult, or to its error
 * handling. showSearchResult appends books to mListItems, which the adapter reads directly, and
 * advances pageIdx and nextPath, which together form the cursor for the next request. When a total
 * is known, the adapter keeps a header object at index 0, which shifts every book position by one.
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
import butterknife.ButterKnife;

import com.app.core.BaseFragmentActivity;
import com.app.core.PApp;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.Chapter;
import com.app.core.exception.NetErrorServerBusyException;
import com.app.core.image.GlideUtil;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.DateFormatUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListBookMsg;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.service.AppRepo;
import com.wellevel.ui.search.OpenSearchResultActivity;
import com.wellevel.ui.widget.CoverImageView;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.mx.ad.v2.XFBannerV2;

public class SearchResultListActivity extends BaseFragmentActivity {
    @BindView(R.id.recyle_view)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private SearchResultAdapter mAdapter;
    AppRepo appRepo;
    /**
     * Rows shown by the adapter: ListBook entries plus, when a positive total is set, the
     * adapter's headerItem at index 0. getItemCount and getItemViewType read this list directly,
     * so every change must be followed by a notify call before the RecyclerView lays out again.
     */
    private LinkedList<Object> mListItems;
    @BindView(R.id.adView)
    public XFBannerV2 bannerV2;
    private int pos;
    /**
     * Read from the Intent with default 259. It is passed to doSearch, picks the row layout (258
     * gives the style1 layout, other values the novel layout) and selects which fields the novel
     * holder fills.
     */
    private int searchType;
    private boolean isOuter;
    /**
     * Continuation value from the previous page's getNext(). Null means the first page is being
     * requested, which is also the only time showSearchResult passes the result total to the
     * adapter.
     */
    private String nextPath = null;

    private boolean refreshFlag = false;
    /**
     * When true, showSearchResult scrolls the list to the top once and then clears it.
     */
    private boolean scrollTopFlag = false;

    /**
     * Builds the launch Intent; the extra keys must match the ones initView reads. NEW_TASK allows
     * starting from a non-activity context, and CLEAR_TOP reuses an existing instance by removing
     * activities above it in the task.
     */
    public static Intent InstanceForNovel(Context context, String searchKey, boolean isOuter, int searchType) {
        Intent intent = new Intent(context, SearchResultListActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("isOuter", isOuter);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /**
     * Number of non-empty pages received since the last reset. Requests ask for pageIdx + 1, so
     * the first request asks for page 1.
     */
    private int pageIdx;
    private String searchKey;



    /**
     * The banner is made visible and loaded only when AdHelper enables list ads; otherwise it is
     * hidden and nothing is loaded.
     */
    private void initAdmobAD() {
        if (AdHelper.Instance().isShowCommonListAd()) {
            bannerV2.setVisibility(View.VISIBLE);
            bannerV2.loadData();
        } else {
            bannerV2.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the key with ContentUtils.t2s before searching and asks for the page after the last
     * one received. It emits a single result; any exception thrown by doSearch reaches the
     * observer's onError.
     */
    private void searchBooks(ObservableEmitter<ListBookMsg> e) throws Exception {
        ListBookMsg result = BookContentFetcherCollection.doSearch(searchType, ContentUtils.t2s(searchKey), nextPath, pageIdx + 1);
        e.onNext(result);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * If a pull-to-refresh or load-more is running, ends it, and marks "no more data" when enable
     * is false; otherwise it only switches load-more on or off. Example: an empty later page
     * arrives in the Loading state with enable false, so finishLoadMoreWithNoMoreData is called.
     */
    private void updateRereshLayoutState(boolean enable) {
        RefreshState refreshState = mRefreshLayout.getState();
        if (refreshState == RefreshState.Refreshing) {
            if (enable) {
                mRefreshLayout.finishRefresh();
            } else {
                mRefreshLayout.finishRefreshWithNoMoreData();
            }
        } else if (refreshState == RefreshState.Loading) {
            if (enable) {
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            mRefreshLayout.setEnableLoadMore(enable);
        }
    }

    /**
     * 说明: 获取电子书
     */
    public void fetchData() {
        // With no key no request is made, and the error view is shown at once.
        if (TextUtils.isEmpty(searchKey)) {
            setLoadViewEnable(false);
            setErrorViewEnable(true);
        } else {
            // The full-screen loading view is shown only while nothing is listed; later pages rely
            // on the refresh layout's own indicator.
            setLoadViewEnable(mListItems == null || mListItems.isEmpty());
            RxUtil.IO2Main((ObservableEmitter<ListBookMsg> e) -> {
                searchBooks(e);
            }).subscribe(new EmptyObserver<ListBookMsg>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    // An error with an empty list shows the error view; a BikooServerBusyException
                    // additionally opens a dialog whose onChangeServer runs fetchData again.
                    if (mListItems == null || mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog(SearchResultListActivity.this, new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    fetchData();
                                }

                                @Override
                                public void onCanceled() {

                                }
                            });
                        }
                    } else {
                        // With rows already on screen, only the running gesture is ended, and
                        // load-more stays enabled so the user can retry.
                        updateRereshLayoutState(true);
                    }
                    // NetErrorServerBusyException always shows the timeout toast; any other error
                    // shows it unless the list is empty and the error is BikooServerBusyException,
                    // the case where the dialog above is shown instead.
                    if (e instanceof NetErrorServerBusyException) {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    } else {
                        if (mListItems != null) {
                            if (!mListItems.isEmpty() || !(e instanceof BikooServerBusyException)) {
                                ToastUtil.showToast(getApplicationContext(), App.INSTANCE.getResources().getString(R.string.ss_hint_neterror_timeout));
                            }
                        }
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    storeDisposable(d);
                }

                @Override
                public void onNext(ListBookMsg msg) {
                    setLoadViewEnable(false);
                    // A null page is handled like a failure: the error view if nothing is listed,
                    // otherwise end the gesture and show a network-error toast.
                    if (msg == null) {
                        if (mListItems == null || mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            updateRereshLayoutState(true);
                            ToastUtil.showToast(getApplicationContext(), App.INSTANCE.getResources().getString(R.string.comm_net_error));
                        }
                    } else {
                        showSearchResult(msg);
                    }
                }
            });
        }
    }


    /**
     * Also called by refresh(), so a retry sets the title again, fetches again and reloads the
     * banner.
     */
    @Override
    public void initData() {

        mTitleBar.setMiddleText("搜索-" + searchKey);
        fetchData();
        initAdmobAD();
    }




    @Override
    public void initView() {
        // fetchData and the adapter read the fields set here, such as searchKey, searchType and
        // mListItems, so this setup must run before initData triggers the first fetch.
        appRepo = new AppRepo();
        mTitleBar.setLeftImageViewOnClickListener(view -> {
            onBackClick(view);
        });
        mTitleBar.setRightImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.Companion.Instance(SearchResultListActivity.this));
            }
        });
        mListItems = new LinkedList<Object>();
        pageIdx = 0;
        searchKey = getIntent().getStringExtra("searchKey");
        pos = getIntent().getIntExtra("pos", 0);
        // The default 259 falls into the novel holder's 23/25/259 case and gets the novel row
        // layout (type 2).
        searchType = getIntent().getIntExtra("searchType", 259);
        isOuter = getIntent().getBooleanExtra("isOuter", false);
        mAdapter = new SearchResultAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the current cursor, so it fetches page pageIdx + 1 with the
                // stored nextPath.
                SearchResultListActivity.this.fetchData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor makes the next request ask for page 1 with no nextPath.
                // showSearchResult then clears the old rows because the layout is in the
                // Refreshing state, and it sets the total again because nextPath is null.
                SearchResultListActivity.this.pageIdx = 0;
                SearchResultListActivity.this.nextPath = null;
                SearchResultListActivity.this.refreshFlag = true;
                SearchResultListActivity.this.fetchData();
            }
        });
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Starts a SearchActivity prefilled with this key and type when none has been launched,
        // then finishes this screen through the normal back handling.
        if (!PApp.getApp().isActivtyLaunched(SearchActivity.class)) {
            startActivity(SearchActivity.InstanceWithKey(this, searchKey,searchType));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner and repository are released and nulled here, which is why onPause and
        // onResume check bannerV2 for null first.
        if (null != bannerV2) {
            bannerV2.onDestroy();
        }
        bannerV2 = null;

        if (null != appRepo) {
            appRepo.clean();
        }
        appRepo = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (null != bannerV2) {
            bannerV2.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != bannerV2) {
            bannerV2.onResume();
        }
        super.onResume();
    }

    protected void showSearchResult(@NonNull ListBookMsg listBook) {
        // Logs evt_search_book_ok when this page has data, when rows already exist, or when a page
        // was received earlier; only an empty result with no earlier page logs
        // evt_search_book_nodata.
        if ((listBook != null && listBook.hasData()) || !mListItems.isEmpty() || pageIdx > 0) {
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("search_key", searchKey);
            bundle.put("pageIdx", pageIdx);
            bundle.put("result_num", listBook.getData().size());

            UEvt.logEvent("evt_search_book_ok", bundle);
        } else {
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("search_key", searchKey);
            UEvt.logEvent("evt_search_book_nodata", bundle);
        }

        setLoadViewEnable(false);
        // Example: a first page of 20 books with total 57 moves pageIdx from 0 to 1, and
        // setTotalSize(57) inserts the header because nextPath is null; the 20 books are then
        // appended after it, giving 21 rows. The clear must come before setTotalSize, because
        // setTotalSize puts the header into the same list.
        if (listBook != null && listBook.hasData()) {
            pageIdx++;
            if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                mListItems.clear();
            }
            if (nextPath == null) {
                mAdapter.setTotalSize(listBook.getTotal());
            }
            nextPath = listBook.getNext();
            mListItems.addAll(listBook.getData());
            mAdapter.notifyDataSetChanged();
            updateRereshLayoutState(true);
        } else if (mListItems.isEmpty()) {
            setEmpyViewEnable(true);
            mEmptyView.setMessage("居然没有内容！");
            mEmptyView.highlight();
            mEmptyView.setRefreshBtnTip("找【阿拉丁】帮忙试试！");
            mEmptyView.setRefreshListener(new NetworkErrorLayout.OnRefreshListener() {
                @Override
                public void refresh() {
                    finish();
                    startActivity(OpenSearchResultActivity.Companion.InstanceForNovel(SearchResultListActivity.this, SearchResultListActivity.this.searchKey));
                }
            });
            updateRereshLayoutState(false);
        } else {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.hint_no_more_data));
            updateRereshLayoutState(false);
        }
        if (scrollTopFlag) {
            scrollTopFlag = false;
            recyclerView.scrollTo(0, 0);
        }
    }

    @Override
    public void refresh() {
        // Hides the error and empty views, shows loading and restarts from page 1 through
        // initData.
        setLoadViewEnable(true);
        setErrorViewEnable(false);
        setEmpyViewEnable(false);
        pageIdx = 0;
        initData();
    }

    @Override
    public int getViewResId() {
        return R.layout.search_result_list_act;
    }

    /**
     * Holds no list of its own; it indexes the activity's mListItems, so rows change only through
     * that list.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected LayoutInflater layoutInflater;
        /**
         * Sentinel row placed at index 0 when a positive total is known. getItemViewType maps any
         * item that is not a ListBook to type 1, the header.
         */
        final Object headerItem = new Object();
        /**
         * Result total from the first page. A positive value means the header occupies position 0,
         * which shifts book positions by one.
         */
        int totalSize;

        SearchResultAdapter() {
            layoutInflater = LayoutInflater.from(SearchResultListActivity.this);
        }


        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Books get type 3 (the style1 layout) when searchType is 258 and type 2 (the novel
            // layout) otherwise; anything else, which is only ever headerItem, gets type 1.
            final int viewType = 1;
            Object obj = mListItems.get(position);
            if (obj instanceof ListBook) {
                ListBook listBook = (ListBook)obj;
                if (searchType == 258) {
                    return 3;
                } else {
                    return 2;
                }
            } else {
                return viewType;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SearchResultViewHolderStyle1) {
                SearchResultViewHolderStyle1 viewHolder = (SearchResultViewHolderStyle1) holder;
                ListBook item = (ListBook) mListItems.get(position);
                // The flag passed as isLast marks the first book: position 0 without a header, or
                // position 1 when the header is present. Example: with totalSize 57, position 1
                // passes true and index 0, and position 5 passes false and index 4.
                boolean b = position == 0;
                if (totalSize > 0) {
                    b = position == 1;
                }
                viewHolder.setData(item, b, totalSize > 0 ? position - 1 : position);
            }else if (holder instanceof SearchResultNovelViewHolder) {
                SearchResultNovelViewHolder viewHolder = (SearchResultNovelViewHolder) holder;
                ListBook item = (ListBook) mListItems.get(position);
                boolean b = position == 0;
                if (totalSize > 0) {
                    b = position == 1;
                }
                viewHolder.setData(item, b, totalSize > 0 ? position - 1 : position);
            } else if (holder instanceof SearchResultHeaderViewHolder) {
                // If no positive total is set, the header shows the row count plus 10; for
                // example, 20 rows display 30.
                if (totalSize <= 0) {
                    totalSize = mListItems.size() + 10;
                }
                SearchResultHeaderViewHolder headerViewHolder = (SearchResultHeaderViewHolder) holder;
                headerViewHolder.setData(totalSize);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;
            View view = null;
            switch (viewType) {
                case 1:
                    view = layoutInflater.inflate(R.layout.search_result_header_item_view, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder = new SearchResultHeaderViewHolder(view);
                    break;
                case 2:
                    view = layoutInflater.inflate(R.layout.search_result_novel_item_layout, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder = new SearchResultNovelViewHolder(view);
                    break;
                case 3:
                    view = layoutInflater.inflate(R.layout.search_result_novel_item_style1_layout, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    holder = new SearchResultViewHolderStyle1(view);
                    break;
                default:
                    holder = null;
            }
            return holder;
        }

        /**
         * Removing the header before inserting it keeps at most one header, always at index 0. A
         * size of 0 or less removes it. Example: setTotalSize(57) on 20 books leaves 21 rows, and
         * setTotalSize(0) then leaves 20.
         */
        public void setTotalSize(int size) {
            this.totalSize = size;
            if (size > 0) {
                mListItems.remove(headerItem);
                mListItems.add(0, headerItem);
            } else {
                mListItems.remove(headerItem);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * ButterKnife.bind fills the annotated fields through the generated binding class, which looks
     * up each view by its id under itemView.
     */
    public class SearchResultViewHolderStyle1 extends RecyclerView.ViewHolder {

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

        private ListBook mData;

        public SearchResultViewHolderStyle1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mData) {
                        startActivity(NovelDetailActivity.Instance(getApplicationContext(), mData.getBookid(),mData.getTitle()));
                    }
                }
            });
        }

        /**
         * Each bind replaces the constructor's click listener with one that captures this book and
         * opens its detail screen. The hot line formats the score into a string resource and
         * renders it as HTML; each other view is filled only if it was bound.
         */
        public void setData(final ListBook book, boolean isLast, int pos) {
            mData = book;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(NovelDetailActivity.Instance(App.INSTANCE, book.getBookid(), book.getTitle()));
                }
            });
            XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), book.getScore()))));
            if (plusCover != null) {
                GlideUtil.load(SearchResultListActivity.this, book.getCover(), R.drawable.ic_default_cover, plusCover);
            }
            if (plusName != null) {
                XMViewUtil.setText(plusName, book.getTitle());
            }
            if (plusDesc != null) {
                XMViewUtil.setText(plusDesc, BaseBookContentFetcher.formatBrief(book.getBrief()));
            }

            if (plusAuthor != null) {
                XMViewUtil.setText(plusAuthor, book.getAuthor());
            }

            if (plusFinish != null) {
                XMViewUtil.setText(plusFinish, book.isFinished() ? "完结" : "连载");
            }
            if (plusSort != null) {
                XMViewUtil.setText(plusSort, book.getCateName());
                // The category label is hidden when the book has no category name, so an empty
                // chip is not shown.
                plusSort.setVisibility(TextUtils.isEmpty(book.getCateName()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Looks up its views with findViewById instead of binding annotations; which views are filled
     * depends on searchType in setData.
     */
    public class SearchResultNovelViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtDesc1;
        private TextView txtDesc2;
        private TextView txtDesc3;
        private TextView txtBrief;
        private CoverImageView ivCover;
        private ListBook mData;

        public SearchResultNovelViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txt_name);
            txtDesc1 = view.findViewById(R.id.txt_desc1);
            txtBrief = view.findViewById(R.id.txt_brief);
            txtDesc2 = view.findViewById(R.id.txt_desc2);
            txtDesc3 = view.findViewById(R.id.txt_desc3);
            ivCover = view.findViewById(R.id.iv_cover);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mData) {
                        startActivity(NovelDetailActivity.Instance(getApplicationContext(), mData.getBookid(), mData.getTitle()));
                    }
                }
            });
        }

        /**
         * The cover is made visible at the start of every bind because a recycled holder may still
         * have it GONE from an earlier bind.
         */
        public void setData(ListBook listBook, boolean isLast, int pos) {
            mData = listBook;
            ivCover.setVisibility(View.VISIBLE);

            // The item layout depends on the search source
            switch (searchType) {
                case 3:
                case 7:
                    // For these sources the cover is shown only on the first book row, the one
                    // whose flag is true.
                    ivCover.setVisibility(isLast ? View.VISIBLE : View.GONE);
                    XMViewUtil.setText(txtDesc1, listBook.getCateName());
                    txtBrief.setLines(1);
                    Chapter chapter = listBook.getLastestChapter();
                    String latest = chapter != null ? chapter.getName() : "";
                    XMViewUtil.setText(txtBrief, "最新：" + latest);
                    // The update time is multiplied by 1000L, so the value is used as seconds and
                    // converted to milliseconds in long arithmetic before formatting.
                    String mainTime = DateFormatUtil.formatDate(listBook.getLastUpdateTime() * 1000L);
                    XMViewUtil.setText(txtDesc2, "更新:" + mainTime);
                    XMViewUtil.setText(txtDesc3, listBook.getCateName());
                    break;
                case 4:
                    XMViewUtil.setText(txtDesc1, " ");
                    XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(listBook.getBrief()));
                    String updateTime = DateFormatUtil.formatDate(listBook.getLastUpdateTime() * 1000L);
                    XMViewUtil.setText(txtDesc2, "更新:");
                    XMViewUtil.setText(txtDesc3, updateTime);
                    break;
                case 9:
                    ivCover.setVisibility(isLast ? View.VISIBLE : View.GONE);
                    XMViewUtil.setText(txtDesc1, "作者:" + listBook.getAuthor());
                    XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(listBook.getBrief()));
                    String updateTime1 = DateFormatUtil.formatDate(listBook.getLastUpdateTime() * 1000L);
                    XMViewUtil.setText(txtDesc2, "更新:");
                    XMViewUtil.setText(txtDesc3, updateTime1);
                    break;
                case 6:
                case 19:
                case 29:
                case 30:
                    XMViewUtil.setText(txtDesc1, "作者:" + listBook.getAuthor() + "  /  " + (listBook.isFinished() ? "完结" : "连载"));
                    String time = DateFormatUtil.formatDate(listBook.getLastUpdateTime() * 1000L);
                    XMViewUtil.setText(txtDesc2, "更新:" + time);
                    XMViewUtil.setText(txtDesc3, listBook.getCateName());
                    XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(listBook.getBrief()));
                    break;
                case 32:
                    XMViewUtil.setText(txtDesc1, "作者:" + listBook.getAuthor());
                    XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(listBook.getBrief()));
                    Chapter latestChapter1 = listBook.getLastestChapter();
                    String lastestChapterName = latestChapter1 != null ? latestChapter1.getName() : "";
                    XMViewUtil.setText(txtDesc2, "最新:" + lastestChapterName);
                    XMViewUtil.setText(txtDesc3, listBook.getCateName());
                    break;
                case 23:
                case 25:
                case 259:
                    XMViewUtil.setText(txtDesc1, "" + listBook.getCateName());
                    XMViewUtil.setText(txtDesc3, listBook.isFinished() ? "完结" : "连载");
                    XMViewUtil.setText(txtDesc2, listBook.getAuthor());
                    XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(listBook.getBrief()));
                    break;
                case 26:
                    // This source shows a numbered text line: pos is 0-based, so pos 0 shows "1 "
                    // followed by the title, with the author beside it.
                    ivCover.setVisibility(View.GONE);
                    txtName.setVisibility(View.GONE);
                    txtBrief.setVisibility(View.GONE);
                    txtDesc1.setVisibility(View.GONE);
                    XMViewUtil.setText(txtDesc2, (pos + 1) + " " + listBook.getTitle());
                    XMViewUtil.setText(txtDesc3, listBook.getAuthor());
                    break;
                case 27:
                case 31:
                case 34:
                    XMViewUtil.setText(txtDesc1, "作者:" + listBook.getAuthor());
                    String dateStr = DateFormatUtil.formatDate(listBook.getLastUpdateTime() * 1000L);
                    XMViewUtil.setText(txtDesc2, "更新:" + dateStr);
                    XMViewUtil.setText(txtDesc3, listBook.isFinished() ? "已完结" : "连载中");
                    Chapter latestChapter = listBook.getLastestChapter();
                    String lastestChapterName1 = latestChapter != null ? latestChapter.getName() : "";
                    XMViewUtil.setText(txtBrief, "最新：" + lastestChapterName1);
                    txtBrief.setLines(1);
                    break;
            }
            XMViewUtil.setText(txtName, listBook.getTitle());
            // The cover loads only if it is still visible after the switch, and the load also
            // receives the title and author.
            if (ivCover.getVisibility() == View.VISIBLE) {
                ivCover.load(listBook.getCover(), listBook.getTitle(), listBook.getAuthor());
            }
        }
    }

    /**
     * Shows the result count by formatting it into a string resource and rendering the result as
     * HTML.
     */
    private static class SearchResultHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;

        public SearchResultHeaderViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txt_title);
        }

        public void setData(int count) {
            XMViewUtil.setText(txtName, AndroidP.fromHtml(String.format(App.INSTANCE.getResources().getString(R.string.ss_search_result_header), count)));
        }
    }
}
