/*
 * Shows one rank channel as a strip of rank types above a paged, pull-to-refresh list of books.
 * Each page is fetched off the main thread and drawn on it. The channel arrives through Instance
 * and is read back in initView, which selects its first item. A tab click, a retry from the empty
 * or error view, or initData runs setRankType, which resets paging and calls fetchRankData.
 * fetchRankData picks a loader by the selected item's dataType, and the loader emits a
 * DDBQueryResultPage whose results go to showRankContent. The fields nextPath, rankPageId,
 * refreshFlag and contentViewforceScrollFlag carry state between these steps: they decide which
 * page is asked for next, whether a cache is skipped, and whether the list is replaced or appended
 * to.
 */
package com.wellevel.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.BaseActivity;
import com.app.core.LazyFragment;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.js.UriHelper;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.ListUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListMsg;
import com.aws.dao.doc.RankChannelDoc;
import com.aws.dao.doc.RankItemDoc;
import com.aws.ddb.DDBUtil;
import com.aws.ddb.DDBUtil.ListBookQueryResult;
import com.biko.reader.R;
import com.wellevel.reader.widget.EmptyViewLayout;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.service.AppRepo;
import com.wellevel.service.WellevelRepo;
import com.wellevel.ui.App;
import com.wellevel.ui.AppParamUtils;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.util.store.DDBCacheHelper.DDBQueryResultPage;
import com.wellevel.widget.XMViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Overrides LazyFragment's onCreateView(LayoutInflater), initView and initData hooks. The views
 * below are bound by ButterKnife in onCreateView, so they are null before that call.
 */
public class RankContentFragment extends LazyFragment {

    /**
     * Tab strip listing the channel's rank types. initView hides it when the channel has exactly
     * one type.
     */
    @BindView(R.id.ranktype_recylerview)
    RecyclerView rankTypeRecyclerView;
    @BindView(R.id.rankcontent_recylerview)
    RecyclerView rankContentRecyclerView;
    /**
     * Wraps the book list, and its refresh and load-more callbacks drive paging. setRankType hides
     * it while a newly selected type loads its first page.
     */
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Loading, empty and network-error layouts overlay the list. The set...Enable methods below
     * switch each one on or off independently.
     */
    @BindView(R.id.ll_loading)
    InsideLoadLayout loadingLayout;
    @BindView(R.id.ll_empty)
    EmptyViewLayout emptyViewLayout;
    @BindView(R.id.ll_neterror)
    NetworkErrorLayout networkErrorLayout;

    private RankTypeAdapter mAdapter;
    private RankContentAdapter mContentAdapter;
    /**
     * Items of the channel in channel order; index 0 is selected first. RankTypeAdapter reads this
     * list directly.
     */
    private List<RankItemDoc> rankTypeList = new ArrayList<RankItemDoc>();
    /**
     * Books currently shown, backing RankContentAdapter. It is replaced on refresh or type switch
     * and appended to on load-more.
     */
    private List<ListBook> rankContentList = new ArrayList<ListBook>();
    /**
     * Stays null only when the channel had no items; in that case setRankType and fetchRankData
     * show the empty view instead of loading.
     */
    private RankItemDoc selectRankItemDoc = null;
    /**
     * Cursor for the next page. For dataType 0 it is a path string; for dataType 1 it is the key
     * map handed to DDBUtil.listBookData, hence the cast there. For other types it is whatever the
     * page returns as its last evaluated key.
     */
    private Object nextPath = null;
    /**
     * Directory part of the dataType 0 path, everything before its last '/'. It is empty when the
     * path has no '/'.
     */
    private String s3_basePath;
    /**
     * Number of the last loaded page, 0 before any page. Loaders always ask for rankPageId + 1.
     */
    private int rankPageId = 0;
    /**
     * Set by pull-to-refresh. Loaders read it to skip the cache and, except loadDdbBookPage, to
     * restart from page 1.
     */
    private boolean refreshFlag = false;
    /**
     * Set when a type is selected, so the next non-empty page replaces the list and scrolls to the
     * top. showRankContent clears it after that page is shown.
     */
    private boolean contentViewforceScrollFlag;

    /**
     * Loader for dataType 1, run on the IO side of fetchRankData. It asks DDBUtil for the rows
     * after the key held in nextPath, passing the item's dataPath for both path arguments. Caching
     * is on unless a refresh is pending, and the cache time is chosen by list_type. A null result
     * is raised as NetErrorTimeoutException so the observer's onError runs. Unlike the other
     * loaders it leaves refreshFlag and rankPageId untouched.
     */
    private void loadDdbBookPage(ObservableEmitter<DDBQueryResultPage<ListBook>> emitter) throws Exception {
        //计算rank缓存时间,list_type为1,3时较短
        long rankCacheTime = (selectRankItemDoc.list_type == 1 || selectRankItemDoc.list_type == 3) ? 64800L : 259200L;
        // After a pull, onRefresh has set nextPath to null for this type, so the query starts from
        // the beginning.
        ListBookQueryResult result = DDBUtil.listBookData(selectRankItemDoc.dataPath, selectRankItemDoc.dataPath, (Map) nextPath, !refreshFlag, rankCacheTime, false);
        // The page number is only counted here; the cursor inside result decides which rows come
        // back.
        DDBQueryResultPage resultPage = new DDBQueryResultPage(result, rankPageId + 1);
        if (result == null) {
            throw new NetErrorTimeoutException();
        }
        emitter.onNext(resultPage);
    }

    /**
     * Loader for dataType 5. It requests page rankPageId + 1 of the other-top list for the item's
     * dataPath and pint1, reading from cache unless refreshing. Clearing refreshFlag here means
     * only the first request after a pull skips the cache. Example: after two pages rankPageId is
     * 2, so load-more asks for page 3; after a pull it is reset and page 1 is requested.
     */
    private void loadOtherTopPage(ObservableEmitter<DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean currentCache = refreshFlag ? false : true;
        //refresh下一页重新从1开始
        if (refreshFlag) {
            refreshFlag = false;
            rankPageId = 0;
        }

        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.otherTopBookList(selectRankItemDoc.dataPath, selectRankItemDoc.pint1, rankPageId + 1, currentCache);
        // A null reply becomes NetErrorTimeoutException, which reaches the subscriber's onError
        // and shows the error view or a toast.
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        // The page carries the number just requested, and onNext stores it back into rankPageId.
        DDBQueryResultPage<ListBook> ddbQueryResultPage = new DDBQueryResultPage<>(listMsg.getData(), rankPageId + 1);
        emitter.onNext(ddbQueryResultPage);
    }

    /**
     * Loader for dataType 2. It follows the same steps as loadOtherTopPage, but calls cateList
     * with the item's dataPath and pint1.
     */
    private void loadCategoryPage(ObservableEmitter<DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean currentCache = refreshFlag ? false : true;
        //refresh下一页重新从1开始
        if (refreshFlag) {
            refreshFlag = false;
            rankPageId = 0;
        }

        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.cateList(selectRankItemDoc.dataPath, selectRankItemDoc.pint1, rankPageId + 1, currentCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBQueryResultPage<ListBook> ddbQueryResultPage = new DDBQueryResultPage<>(listMsg.getData(), rankPageId + 1);
        emitter.onNext(ddbQueryResultPage);
    }

    /**
     * Retrying from the empty view reloads the selected type from its first page through
     * setRankType.
     */
    private void retryFromEmptyView() {
        setRankType();
    }


    /**
     * Does not put the RankChannelDoc in the Bundle. The doc is parked in AppParamUtils under a
     * key built from this fragment's hashCode, and only that key travels in the arguments.
     * initView pulls the doc back with the same key; when the result is null, no type is selected
     * and the empty view is shown.
     */
    public static RankContentFragment Instance(RankChannelDoc rankChannelDoc) {
        RankContentFragment fragment = new RankContentFragment();
        Bundle bundle = new Bundle();
        String xTag = "RankContentFragmentTag" + fragment.hashCode();
        bundle.putString("XTag", xTag);
        AppParamUtils.put(xTag, rankChannelDoc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Network-error retry does the same full reset as the empty-view retry.
     */
    private void retryFromNetworkError() {
        setRankType();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        // Binding has to happen before initView, which sets listeners and adapters on the bound
        // views.
        View rootView = layoutInflater.inflate(R.layout.ss_rank_content_layout, null);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void initView() {
        // Fills the type list from the channel doc, selects the first type, wires the refresh,
        // load-more and retry listeners, and attaches both adapters. No request starts here; the
        // first load comes from initData.
        RankChannelDoc rankChannelDoc = (RankChannelDoc) AppParamUtils.pull(getArguments().getString("XTag"));
        if (rankChannelDoc != null) {
            for (RankItemDoc rankItemDoc : rankChannelDoc.data) {
                rankTypeList.add(rankItemDoc);
            }
        }
        // With no items, selectRankItemDoc stays null and the tab strip keeps its inflated
        // visibility.
        if (!rankTypeList.isEmpty()) {
            selectRankItemDoc = rankTypeList.get(0);
            if (rankTypeList.size() > 1)
                rankTypeRecyclerView.setVisibility(View.VISIBLE);
            else
                rankTypeRecyclerView.setVisibility(View.GONE);

        }

        // Load-more fetches with the current cursor and page id. Refresh first rewinds both.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchRankData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // dataType 0 pages by path, so refresh goes back to the item's own dataPath; other
                // types restart from a null cursor. refreshFlag then makes the loader skip the
                // cache. showRankContent replaces the list because the layout is in the Refreshing
                // state.
                if (selectRankItemDoc.dataType == 0) {
                    nextPath = selectRankItemDoc.dataPath;
                } else {
                    nextPath = null;
                }
                rankPageId = 0;
                refreshFlag = true;
                fetchRankData();
            }
        });

        emptyViewLayout.setRefreshListener(() -> {
            retryFromEmptyView();
        });
        networkErrorLayout.setRefreshListener(() -> {
            retryFromNetworkError();
        });

        // Both adapters read the shared lists directly, so later changes only need
        // notifyDataSetChanged.
        mAdapter = new RankTypeAdapter();
        rankTypeRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mContentAdapter = new RankContentAdapter();
        rankContentRecyclerView.setAdapter(mContentAdapter);
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * Starts one asynchronous page load for the selected type. Disposing earlier subscriptions
     * first keeps an older, slower request from delivering its page after a type switch or a new
     * refresh. RxUtil.IO2Main runs the loader off the main thread, and each subscription registers
     * its Disposable through addDisposable. dataType picks the loader: 3 rank top, 6 classic, 0
     * full path, 1 book query, 5 other top, 2 category. Any other value starts no request.
     */
    private void fetchRankData() {
        clearDisposables();
        if (selectRankItemDoc == null) {
            setLoadViewEnable(false);
            setEmpyViewEnable(true);
            return;
        }

        //rank top api
        if (selectRankItemDoc.dataType == 3) {
            RxUtil.<DDBQueryResultPage<ListBook>>IO2Main(emitter -> {
                loadRankTopPage(emitter);
            }).subscribe(new EmptyObserver<DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    // The spinner is hidden first. With nothing on screen, the error view is
                    // shown; a BikooServerBusyException also opens a dialog whose confirm reruns
                    // setRankType. When rows are already listed, only a toast appears and the list
                    // stays. finishRefreshing then ends the animations and leaves load-more
                    // enabled for another try.
                    setLoadViewEnable(false);
                    if (rankContentList.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    setRankType();
                                }

                                @Override
                                public void onCanceled() {

                                }
                            });
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    finishRefreshing();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                    // A page with null results is handled like an error. An empty but non-null
                    // list goes on to showRankContent, which chooses between the empty view and a
                    // no-more-data toast.
                    if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                        setLoadViewEnable(false);
                        if (rankContentList.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishRefreshing();
                    } else {
                        // The cursor and page number are stored before rendering, so the next
                        // load-more continues after this page.
                        nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                        rankPageId = ddbQueryResultPage.getNextPageId();
                        showRankContent(ddbQueryResultPage.getResults(), nextPath);
                    }
                }
            });

        }
        //classic api
        else if (selectRankItemDoc.dataType == 6) {
            RxUtil.<DDBQueryResultPage<ListBook>>IO2Main(emitter -> {
                loadClassicPage(emitter);
            }).subscribe(new EmptyObserver<DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    // Same handling as the rank-top branch, including the server-switch dialog for
                    // a BikooServerBusyException.
                    setLoadViewEnable(false);
                    if (rankContentList.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    setRankType();
                                }

                                @Override
                                public void onCanceled() {

                                }
                            });
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    finishRefreshing();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                    if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                        setLoadViewEnable(false);
                        if (rankContentList.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishRefreshing();
                    } else {
                        nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                        rankPageId = ddbQueryResultPage.getNextPageId();
                        showRankContent(ddbQueryResultPage.getResults(), nextPath);
                    }
                }
            });
        }

        //S3 full path分页
        else if (selectRankItemDoc.dataType == 0) {
            RxUtil.<DDBQueryResultPage<ListBook>>IO2Main(emitter -> {
                loadFullPathPage(emitter);
            }).subscribe(new EmptyObserver<DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    // For the full-path and book-query types, errors never open the server-switch
                    // dialog. They only show the error view or a toast.
                    setLoadViewEnable(false);
                    if (rankContentList.isEmpty()) {
                        setErrorViewEnable(true);
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    finishRefreshing();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                    if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                        setLoadViewEnable(false);
                        if (rankContentList.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishRefreshing();
                    } else {
                        // Full-path pages name their successor path. It becomes the new nextPath
                        // and is resolved against s3_basePath in loadFullPathPage.
                        nextPath = ddbQueryResultPage.getNextPath();
                        rankPageId = ddbQueryResultPage.getNextPageId();
                        showRankContent(ddbQueryResultPage.getResults(), nextPath);
                    }
                }
            });
        }

        //ddb书
        else if (selectRankItemDoc.dataType == 1) {
            RxUtil.<DDBQueryResultPage<ListBook>>IO2Main(emitter -> {
                loadDdbBookPage(emitter);
            }).subscribe(new EmptyObserver<DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (rankContentList.isEmpty()) {
                        setErrorViewEnable(true);
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    finishRefreshing();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                    if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                        setLoadViewEnable(false);
                        if (rankContentList.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishRefreshing();
                    } else {
                        // The key map returned through DDBUtil is kept as-is and cast back to Map
                        // on the next request.
                        nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                        rankPageId = ddbQueryResultPage.getNextPageId();
                        showRankContent(ddbQueryResultPage.getResults(), nextPath);
                    }
                }
            });
        }
        //other top api
        else if (selectRankItemDoc.dataType == 5) {
            RxUtil.<DDBQueryResultPage<ListBook>>IO2Main(emitter -> {
                loadOtherTopPage(emitter);
            }).subscribe(new EmptyObserver<DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    // The other-top and category branches repeat the rank-top error and result
                    // handling exactly.
                    setLoadViewEnable(false);
                    if (rankContentList.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    setRankType();
                                }

                                @Override
                                public void onCanceled() {

                                }
                            });
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    finishRefreshing();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                    if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                        setLoadViewEnable(false);
                        if (rankContentList.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishRefreshing();
                    } else {
                        nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                        rankPageId = ddbQueryResultPage.getNextPageId();
                        showRankContent(ddbQueryResultPage.getResults(), nextPath);
                    }
                }
            });
        }
        //后台api
        else if (selectRankItemDoc.dataType == 2) {
            RxUtil.<DDBQueryResultPage<ListBook>>IO2Main(emitter -> {
                loadCategoryPage(emitter);
            }).subscribe(new EmptyObserver<DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (rankContentList.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    setRankType();
                                }

                                @Override
                                public void onCanceled() {

                                }
                            });
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    finishRefreshing();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBQueryResultPage<ListBook> ddbQueryResultPage) {
                    if (ddbQueryResultPage == null || ddbQueryResultPage.getResults() == null) {
                        setLoadViewEnable(false);
                        if (rankContentList.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        finishRefreshing();
                    } else {
                        nextPath = ddbQueryResultPage.getLastEvaluatedKey();
                        rankPageId = ddbQueryResultPage.getNextPageId();
                        showRankContent(ddbQueryResultPage.getResults(), nextPath);
                    }
                }
            });
        }
    }

    /**
     * Resets the screen and paging for the selected type and starts its first page. The loading
     * view appears first. With no type selected it is swapped for the empty view and nothing is
     * fetched. Callers are initData, a tab click, both retry views and the server-switch dialog.
     */
    private void setRankType() {
        setLoadViewEnable(true);
        setEmpyViewEnable(false);
        setErrorViewEnable(false);
        if (selectRankItemDoc == null) {
            setLoadViewEnable(false);
            setEmpyViewEnable(true);
            return;
        }
        // The list stays hidden until the first page of the newly selected type arrives, and the
        // old type's rows are dropped. All paging state is reset so the new type starts from
        // page 1.
        mRefreshLayout.setVisibility(View.GONE);
        rankContentList.clear();
        mContentAdapter.notifyDataSetChanged();
        nextPath = null;
        rankPageId = 0;
        refreshFlag = false;
        contentViewforceScrollFlag = true;
        //全path解析
        if (selectRankItemDoc.dataType == 0) {
            // For dataType 0 the first cursor is the item's own path, and s3_basePath keeps its
            // directory so later relative paths can be resolved. Example: dataPath "rank/hot/p1"
            // gives s3_basePath "rank/hot"; a path with no '/' leaves it empty.
            nextPath = selectRankItemDoc.dataPath;
            s3_basePath = "";
            if (selectRankItemDoc.dataPath != null && selectRankItemDoc.dataPath.contains("/")) {
                s3_basePath = selectRankItemDoc.dataPath.substring(0, selectRankItemDoc.dataPath.lastIndexOf('/'));
            }
        }
        fetchRankData();
    }

    /**
     * Ends the load-more animation with no delay and the refresh animation, then allows load-more
     * only when nextRead is true.
     */
    private void updateRereshLayoutState(boolean nextRead) {
        mRefreshLayout.finishLoadMore(0);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableLoadMore(nextRead);
    }

    /**
     * Loader for dataType 3. It asks rankTopBookList for page rankPageId + 1 with the item's
     * dataPath and pint1, skipping the cache once after a pull.
     */
    private void loadRankTopPage(ObservableEmitter<DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean currentCache = refreshFlag ? false : true;
        //refresh下一页重新从1开始
        if (refreshFlag) {
            refreshFlag = false;
            rankPageId = 0;
        }

        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.rankTopBookList(selectRankItemDoc.dataPath, selectRankItemDoc.pint1, rankPageId + 1, currentCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBQueryResultPage<ListBook> ddbQueryResultPage = new DDBQueryResultPage<>(listMsg.getData(), rankPageId + 1);
        emitter.onNext(ddbQueryResultPage);
    }

    /**
     * Loader for dataType 6. classicBookList takes only pint1, not dataPath.
     */
    private void loadClassicPage(ObservableEmitter<DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean currentCache = refreshFlag ? false : true;
        //refresh下一页重新从1开始
        if (refreshFlag) {
            refreshFlag = false;
            rankPageId = 0;
        }

        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.classicBookList(selectRankItemDoc.pint1, rankPageId + 1, currentCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBQueryResultPage<ListBook> ddbQueryResultPage = new DDBQueryResultPage<ListBook>(listMsg.getData(), rankPageId + 1);
        emitter.onNext(ddbQueryResultPage);
    }

    /**
     * Loader for dataType 0. It requests the list at the path in nextPath through a new AppRepo,
     * and the reply's next path rides in the page for onNext. A nextPath already under s3_basePath
     * is used as-is; otherwise it is prefixed with the base and a single '/'. Example: base
     * "rank/hot" with "p2" or "/p2" both give "rank/hot/p2". With an empty base, every path starts
     * with it and is left unchanged.
     */
    private void loadFullPathPage(ObservableEmitter<DDBQueryResultPage<ListBook>> emitter) throws Exception {
        boolean currentCache = refreshFlag ? false : true;
        //refresh下一页重新从1开始
        if (refreshFlag) {
            refreshFlag = false;
            rankPageId = 0;
        }
        // setRankType and onRefresh both seed nextPath with dataPath for this type before this
        // loader runs.
        String nextPathNew = nextPath.toString();
        if (!nextPathNew.startsWith(s3_basePath)) {
            nextPathNew = s3_basePath + (!nextPathNew.startsWith("/") ? "/" + nextPathNew : nextPathNew);

        }
        AppRepo appRepo = new AppRepo();
        ListMsg listMsg = appRepo.listBookWithFullPath(nextPathNew, currentCache);
        if (listMsg == null) {
            throw new NetErrorTimeoutException();
        }
        DDBQueryResultPage<ListBook> ddbQueryResultPage = new DDBQueryResultPage<ListBook>(listMsg.getData(), listMsg.getNext(), rankPageId + 1);
        emitter.onNext(ddbQueryResultPage);
    }

    /**
     * Renders one page on the main thread. A non-empty page is shuffled, added and shown, and
     * load-more stays on only while a cursor exists. An empty page shows the empty view if nothing
     * is listed yet, or a no-more-data toast otherwise; both cases disable load-more.
     */
    protected void showRankContent(@NonNull List<ListBook> data, Object nextPath) {
        rankContentRecyclerView.setVisibility(View.VISIBLE);
        setLoadViewEnable(false);
        setErrorViewEnable(false);
        // The layout state is what separates refresh from load-more: during load-more it is not
        // Refreshing, so the earlier rows are kept and the new page is appended.
        if (mRefreshLayout.getState() == RefreshState.Refreshing || contentViewforceScrollFlag) {
            rankContentList.clear();
        }

        if (data != null && !data.isEmpty()) {
            //随机排队
            ListUtil.randList(data);
            mRefreshLayout.setVisibility(View.VISIBLE);
            rankContentList.addAll(data);
            mContentAdapter.notifyDataSetChanged();
            // Only overwritten when rows arrived; onNext has already stored the same value.
            this.nextPath = nextPath;
            if (contentViewforceScrollFlag) {
                // The cast fails if the layout manager is missing or not a LinearLayoutManager.
                // The exception is only printed, and the flag is still cleared below.
                try {
                    ((LinearLayoutManager) rankContentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);//立即跳转
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentViewforceScrollFlag = false;
            }
            updateRereshLayoutState(nextPath == null || data.isEmpty() ? false : true);
        } else if (rankContentList.isEmpty()) {
            // Nothing to show at all: the empty view replaces both the refresh layout and the
            // list.
            mRefreshLayout.setVisibility(View.GONE);
            emptyViewLayout.setVisibility(View.VISIBLE);
            rankContentRecyclerView.setVisibility(View.GONE);
            updateRereshLayoutState(false);
        } else {
            ToastUtil.showToast(R.string.hint_no_more_data);
            updateRereshLayoutState(false);
        }
    }

    /**
     * Used after failures. Load-more is re-enabled so another pull-up can retry, because the
     * failed request never reached onNext to advance nextPath or rankPageId.
     */
    protected void finishRefreshing() {
        updateRereshLayoutState(true);
    }

    @Override
    public void initData() {
        // The first load of the selected type runs the same reset as a tab switch.
        setRankType();
    }

    /**
     * Each of these toggles one overlay between VISIBLE and GONE. setRankType hides all three
     * before deciding which one to show.
     */
    public void setEmpyViewEnable(boolean show) {
        emptyViewLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setErrorViewEnable(boolean show) {
        networkErrorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoadViewEnable(boolean show) {
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per entry of rankTypeList, all of a single view type. Rows restyle themselves
     * against selectRankItemDoc each time they are bound.
     */
    private class RankTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected LayoutInflater inflater;

        RankTypeAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = inflater.inflate(R.layout.ss_rank_type_item_layout, parent, false);
            return new RankTypeViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RankTypeViewHolder) holder).setData(rankTypeList.get(position));
        }

        @Override
        public int getItemCount() {
            return rankTypeList.size();
        }
    }

    private class RankTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private RankItemDoc mData;

        public RankTypeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> selectRankType(v));
            txtName = itemView.findViewById(R.id.txt_name);
        }

        /**
         * Sets the selection, rebinds every tab so only the new one is highlighted, then reloads
         * through setRankType. Tapping the tab that is already selected reloads it too.
         */
        private void selectRankType(View v) {
            selectRankItemDoc = mData;
            mAdapter.notifyDataSetChanged();
            setRankType();
        }

        public void setData(RankItemDoc data) {
            mData = data;
            // Selection is tested with equals, so it follows RankItemDoc's notion of equality. The
            // selected tab gets a fixed highlight colour at 16sp. Others use 14.5sp with the
            // night-theme colour or the day text colour resource.
            if (data.equals(selectRankItemDoc)) {
                txtName.setTextColor(0xFFE54B43);
                txtName.setTextSize(16f);
            } else {
                txtName.setTextSize(14.5f);
                int color = AppSettings.getInstance().appThemeId().equals("night") ? 0xFFA2A3A3 : App.INSTANCE.getResources().getColor(R.color.custom_color_main_text_color_day);
                txtName.setTextColor(color);
            }
            XMViewUtil.setText(txtName, data.getTitle());
        }
    }

    /**
     * Backed by rankContentList; showRankContent calls notifyDataSetChanged after every change to
     * it.
     */
    private class RankContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected LayoutInflater inflater;

        RankContentAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = inflater.inflate(R.layout.ss_rank_novel_item_layout, parent, false);
            return new NoveViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NoveViewHolder) holder).setData(rankContentList.get(position));
        }

        @Override
        public int getItemCount() {
            return rankContentList.size();
        }
    }

    /**
     * Binds one ListBook into a row and opens its detail screen on click.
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
            itemView.setOnClickListener(v -> openBookDetail(v));
            txtName = itemView.findViewById(R.id.txt_name);
            tvHot = itemView.findViewById(R.id.tv_hot);
            tvUserCount = itemView.findViewById(R.id.tv_usercount);
            txtAuthor = itemView.findViewById(R.id.txt_author);
            txtBrief = itemView.findViewById(R.id.txt_brief);
            txtCategory = itemView.findViewById(R.id.txt_category);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

        private void openBookDetail(View v) {
            // Does nothing before a book is bound, without a context, or when the book has no id.
            if (mData == null || context == null)
                return;
            String bookId = mData.getBookid();
            String title = mData.getTitle();
            if (!TextUtils.isEmpty(bookId)) {
                UriHelper.startActivitySafty(context, NovelDetailActivity.Instance(App.INSTANCE.getApplicationContext(), bookId, title));
            }
        }

        public void setData(ListBook data) {
            mData = data;
            int listType = 0;
            if (selectRankItemDoc != null) {
                listType = selectRankItemDoc.list_type;
            }
            XMViewUtil.setText(txtName, data.getTitle());
            XMViewUtil.setText(txtAuthor, data.getAuthor());

            tvHot.setVisibility(View.GONE);
            txtCategory.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtCategory, data.getCateName());

            XMViewUtil.setCoverData(ivCover, data.getCover(), R.drawable.ic_default_cover);
            // The brief goes through BaseBookContentFetcher.formatBrief before it is shown, and
            // the cover falls back to ic_default_cover.
            XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(data.getBrief()));

            tvHot.setVisibility(View.VISIBLE);
            // The score is inserted into the ss_book_status_hot string, passed through
            // XMViewUtil.localeString, then rendered as HTML by AndroidP.fromHtml, so the resource
            // may carry markup.
            XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), data.getScore()))));

            if (data.getUsercount() < 1) {
                //没有用户数时,伪装用户数
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int) (System.currentTimeMillis() % 1000 + 2)));
            } else {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber(data.getUsercount()));
            }
        }
    }
}
