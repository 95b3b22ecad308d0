/*
 * Shows a paged, vertically scrolling feed of XDataNode items with pull-to-refresh and load-more.
 * pagePath from the arguments is the first page; nextPath holds the path of the page to request
 * next and becomes null when a page comes back empty. fetchData calls loadPageData, whose callback
 * hands results to onPageDataLoaded or onDataLoadError. Both of those finish the refresh layout's
 * current gesture through updateRereshLayoutState. mListItems is shared with FeedsAdapter, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.wellevel.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.core.BaseFragment;
import com.app.core.api.XDataNode;
import com.app.core.api.XNodePage;
import com.app.core.libs.repo.BaseRepository;
import com.app.core.libs.repo.ThrowableWithReqId;
import com.app.core.utils.ListUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.service.AppRepo;
import com.wellevel.store.feeds.FeedsAdapter;
import com.wellevel.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.LinkedList;
import java.util.List;

import org.mx.ad.v2.XFBannerV2;

public class FeedsFragment extends BaseFragment {
    private FeedsAdapter adapter;
    @BindView(R.id.adView)
    XFBannerV2 bannerV2;
    private String nextPath;
    private String pagePath;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    /**
     * Passed to FeedsAdapter by reference; it is only cleared when a page arrives while a refresh
     * is in progress, so a failed or empty refresh keeps the old items.
     */
    private final List <XDataNode> mListItems = new LinkedList <>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FeedsFragment() {
        this.nextPath = null;
    }

    /**
     * Pointing nextPath back at the first page is what turns the next load into a restart.
     */
    private void refreshFromStart(RefreshLayout refreshLayout) {
        this.nextPath = this.pagePath;
        fetchData();
    }

    private void fetchData() {
        // A request is made when there is a next page or items are already shown; with an empty
        // path and no items nothing is requested and load-more is just switched off.
        if (!TextUtils.isEmpty(this.nextPath) || !this.mListItems.isEmpty()) {
            loadPageData(this.nextPath);
        } else {
            this.refreshLayout.setEnableLoadMore(hasMoreData());
        }
    }

    private List <XDataNode> filter(XNodePage xNodePage) {
        if (xNodePage == null || !xNodePage.hasData()) {
            return null;
        }
        return xNodePage.getData();
    }

    private void loadMore(RefreshLayout refreshLayout) {
        fetchData();
    }

    private boolean hasMoreData() {
        if (!TextUtils.isEmpty(this.nextPath)) {
            return true;
        }
        return false;
    }

    private void loadPageData(String pagePath) {
        // The full-screen loading view shows only for the first page; later pages rely on the
        // refresh layout's own indicator.
        setLoadViewEnable(mListItems.isEmpty());
        new AppRepo().xNodePage(pagePath, new BaseRepository.CommonCallback <XNodePage>() {
            public void onError(ThrowableWithReqId throwableWithReqId) {
                onDataLoadError();
            }

            public void onLoaded(XNodePage xNodePage) {
                if (xNodePage != null) {
                    List<XDataNode> filter = filter(xNodePage);
                    onPageDataLoaded(filter, xNodePage.getNext());
                    return;
                }
                onPageDataLoaded(null, null);
            }
        });
    }

    /**
     * nextPath is left unchanged, so the next refresh or load-more retries the same page. The
     * error view appears only when nothing is listed; otherwise a toast is shown and the existing
     * items stay visible.
     */
    private void onDataLoadError() {
        setLoadViewEnable(false);
        updateRereshLayoutState(hasMoreData());
        if (mListItems.isEmpty()) {
            setErrorViewEnable(true);
        } else {
            ToastUtil.showToast("加载失败,稍后请重试");
        }
    }

    private void onPageDataLoaded(List <XDataNode> list, String str) {
        setLoadViewEnable(false);
        setErrorViewEnable(false);
        // An empty or missing page ends paging: nextPath becomes null, so hasMoreData is false and
        // the no-more-data toast always shows.
        if (list == null || list.isEmpty()) {
            this.nextPath = null;
            updateRereshLayoutState(hasMoreData());
            if (!hasMoreData()) {
                ToastUtil.showToast(R.string.hint_no_more_data);
            }
        } else {
            // Example: a page of 10 items with next path p2 sets nextPath to p2, appends the items
            // and keeps load-more on; if p2 then returns nothing, paging ends.
            this.nextPath = str;
            if (this.refreshLayout.getState() == RefreshState.Refreshing) {
                this.mListItems.clear();
            }
            ListUtil.randList(list);
            this.mListItems.addAll(list);
            this.adapter.notifyDataSetChanged();
            updateRereshLayoutState(hasMoreData());
        }
        if (this.mListItems.isEmpty()) {
            setEmpyViewEnable(true);
        } else {
            setEmpyViewEnable(false);
        }
    }

    /**
     * Finishes only the gesture that is active, with no delay; in any other state it just updates
     * whether load-more is allowed.
     */
    private void updateRereshLayoutState(boolean hasMore) {
        RefreshState state = this.refreshLayout.getState();
        if (state == RefreshState.Refreshing) {
            if (hasMore) {
                this.refreshLayout.finishRefresh(0);
            } else {
                this.refreshLayout.finishRefreshWithNoMoreData();
            }
        } else if (state == RefreshState.Loading) {
            if (hasMore) {
                this.refreshLayout.finishLoadMore(0);
            } else {
                this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        this.refreshLayout.setEnableLoadMore(hasMoreData());
    }

    public static FeedsFragment Instance(String pagePath) {
        FeedsFragment xPageListFragment = new FeedsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pagePath", pagePath);
        xPageListFragment.setArguments(bundle);
        return xPageListFragment;
    }

    public void initArguments() {
        this.pagePath = getArguments().getString("pagePath");
    }


    public void initData() {
        setLoadViewEnable(true);
        fetchData();
    }


    public void initView() {
        if (AdHelper.Instance().isShowCommonListAd()) {
            this.bannerV2.setVisibility(View.VISIBLE);
            this.bannerV2.loadData();
        } else {
            this.bannerV2.setVisibility(View.GONE);
        }
        // Paging starts at the first page path.
        this.nextPath = this.pagePath;
        setLoadViewEnable(true);
        setTitleBarEnable(false);
        this.adapter = new FeedsAdapter(getContext(), this.mListItems);
        this.recyclerView.addItemDecoration(RecyclerViewItemDecoration.instance(1, -2039584));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.refreshLayout.setOnRefreshListener(layout -> refreshFromStart(layout)).setOnLoadMoreListener(layout -> loadMore(layout));
    }


    /**
     * Hides the error view and restarts paging from the first page.
     */
    public void reload() {
        setErrorViewEnable(false);
        this.nextPath = this.pagePath;
        fetchData();
    }

    public int getViewResId() {
        return R.layout.fragment_xpage_layout;
    }

}
