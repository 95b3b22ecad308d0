/*
 * Shows a paged, pull-to-refresh list of books in a RecyclerView, with the source chosen by the
 * dataType argument. The factory methods pack list style, data path, data type, pint1 and title
 * into the arguments bundle; initArguments reads them back, initView sets up the banner, adapter
 * and pull listeners, and initData starts the first fetchData. fetchData runs one loader inside
 * RxUtil.IO2Main and passes each page to showBooks, which fills the shared mListItems list that
 * the adapter reads. Paging state lives in nextPath and nextPageId, and reload resets it and sets
 * refreshFlag so loaders that check the flag bypass their cache.
 */
package com.wellevel.store;

import android.os.Bundle;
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

import com.app.core.BaseActivity;
import com.app.core.BaseFragment;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListMsg;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.doc.CateItemDoc;
import com.aws.dao.doc.ListDataDoc;
import com.aws.dao.doc.RankItemDoc;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.service.AppRepo;
import com.wellevel.service.WellevelRepo;
import com.wellevel.ui.App;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.util.ToastUtil;
import com.wellevel.util.store.DDBCacheHelper;
import com.wellevel.widget.XMViewUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.mx.ad.v2.XFBannerV2;

public class BookListFragment extends BaseFragment {

    /**
     * Taken from the "liststyle" argument; styles 1 and 3 get the shorter cache time in
     * loadListBooks, and their rows show update time instead of reader count and score.
     */
    int listStyle;
    /**
     * Picks the loader in fetchData: 0 full path, 1 list data, 2 category, 3 rank top, 4 primer, 5
     * other top, 6 classic; any other value makes fetchData do nothing. Types 1 and 3 also re-sort
     * the list after each page.
     */
    int dataType;
    /**
     * Data path or id from the "id" argument; fetchData returns at once when it is null or empty.
     */
    String listId;
    private CommonTaleAdapter mAdapter;
    /**
     * Created in onCreate, so it lives as long as the fragment instance rather than its view;
     * showBooks and updateData write it and the adapter reads it.
     */
    private LinkedList<ListBook> mListItems;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.adView)
    XFBannerV2 bannerV2;
    /**
     * Cursor for the next page. For dataType 0 it is a path string seeded from listId; for types 1
     * and 4 it is the last evaluated key, cast to Map by those loaders; it becomes null after an
     * empty page.
     */
    private Object nextPath = null;
    /**
     * Set by reload and cleared by the first page loader that checks it, so only that one request
     * skips the cache.
     */
    private boolean refreshFlag = false;
    /**
     * Directory part of listId for dataType 0, used to resolve relative next paths; for example
     * listId "a/b/list.json" gives "a/b", and a listId with no slash gives "".
     */
    private String s3_basePath;
    /**
     * Extra integer from the "pint1" argument, passed to the repository calls for types 2, 3, 5
     * and 6.
     */
    private int pint1;
    /**
     * Number of the last page loaded; loaders ask for nextPageId + 1, so the value 0 makes the
     * first request ask for page 1.
     */
    int nextPageId = 0;

    /**
     * Builds the fragment for a rank entry, taking the list style from the entry's list_type. The
     * bundle keys must match those read in initArguments.
     */
    public static BookListFragment Instance(RankItemDoc rankItem) {
        Bundle args = new Bundle();
        args.putInt("liststyle", rankItem.list_type);
        args.putString("id", rankItem.dataPath);
        args.putInt("dataType", rankItem.dataType);
        args.putInt("pint1", rankItem.pint1);
        args.putString("title", rankItem.getTitle());
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Category lists always use list style 2, so their rows show reader count and score rather
     * than update time.
     */
    public static BookListFragment Instance(CateItemDoc cateItem) {
        Bundle args = new Bundle();
        args.putInt("liststyle", 2);
        args.putString("id", cateItem.dataPath);
        args.putInt("dataType", cateItem.dataType);
        args.putInt("pint1", cateItem.pint1);
        args.putString("title", cateItem.getTitle());
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment from a list data record, copying its list style, path, data type, pint1
     * and title.
     */
    public static BookListFragment Instance(ListDataDoc item) {
        Bundle args = new Bundle();
        args.putInt("liststyle", item.listStyle);
        args.putString("id", item.dataPath);
        args.putInt("dataType", item.dataType);
        args.putInt("pint1", item.pint1);
        args.putString("title", item.getTitle());
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a list given by full path: dataType 0 routes fetchData to loadBookListWithFullPath. No
     * pint1 or title is stored, so initArguments reads pint1 as 0.
     */
    public static BookListFragment InstanceForListWithFullPath(String path, int listStyle) {
        Bundle args = new Bundle();
        args.putInt("liststyle", listStyle);
        args.putString("id", path);
        args.putInt("dataType", 0);
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Emits one page of list data, starting from the nextPath key, or throws so the error reaches
     * the observer's onError. It does not read refreshFlag.
     */
    private void loadListBooks(ObservableEmitter<DDBUtil.ListBookQueryResult> emitter) throws Exception {
        // list styles 1 and 3 use a shorter cache time
        long secondTime = listStyle != 1 && listStyle != 3 ? 259200L : 64800L;
        // The (Map) cast needs nextPath to be null or a Map here, otherwise a ClassCastException
        // goes to onError; for dataType 1 it is only set from getLastEvaluatedKey or reset to null
        // by reload.
        DDBUtil.ListBookQueryResult result = DDBUtil.listBookData(listId, listId, (Map) nextPath, true, secondTime, false);
        if (result != null) {
            emitter.onNext(result);
        } else {
            // A null result is turned into an exception so the observer shows the error view or a
            // toast instead of treating it as an empty page.
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Same flow as loadListBooks for primer data, but with no cache time argument.
     */
    private void loadPrimerBooks(ObservableEmitter<DDBUtil.ListBookQueryResult> emitter) throws Exception {
        DDBUtil.ListBookQueryResult result = DDBUtil.listPrimerBookData(listId, listId, (Map) nextPath, true);
        if (result != null) {
            emitter.onNext(result);
        } else {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Fetches the page named by nextPath, after resolving it against s3_basePath, and emits it
     * with the next path from the response and page number nextPageId + 1.
     */
    private void loadBookListWithFullPath(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> e) throws Exception {
        boolean useCache = true;
        // A pending refresh turns off the cache for this request only and restarts page counting
        // from 0.
        if (refreshFlag) {
            useCache = false;
            refreshFlag = false;
            nextPageId = 0;
        }
        // relative paths are resolved against the directory of the initial list path
        String nextPath_str = nextPath.toString();
        // Example: base "a/b" and next "page2.json" become "/page2.json" and then
        // "a/b/page2.json"; a next path already starting with "a/b" is used as is. With an empty
        // base every string matches, so nothing is prefixed.
        if (!nextPath_str.startsWith(s3_basePath)) {
            if (!nextPath_str.startsWith("/")) {
                nextPath_str = "/" + nextPath_str;
            }
            nextPath_str = s3_basePath + nextPath_str;
        }
        ListMsg listMsg = new AppRepo().listBookWithFullPath(nextPath_str, useCache);
        if (listMsg != null) {
            // The page number emitted here becomes nextPageId in the observer's onNext.
            e.onNext(new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), listMsg.getNext(), nextPageId + 1));
        } else {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Requests category page nextPageId + 1 for listId and pint1 from the working repository,
     * honouring a pending refresh as the other page loaders do.
     */
    private void loadCateBooks(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> e) throws Exception {
        boolean useCache = true;
        if (refreshFlag) {
            useCache = false;
            refreshFlag = false;
            nextPageId = 0;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.cateList(listId, pint1, nextPageId + 1, useCache);
        if (listMsg != null) {
            e.onNext(new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), nextPageId + 1));
        } else {
            throw new NetErrorTimeoutException();
        }
    }

    // newest update first
    private static void sortData(List<ListBook> booklist) {
        // Sorts descending by last update time; equal times compare as 0, so the stable
        // Collections.sort keeps their existing order.
        Collections.sort(booklist, (book, other) -> book.getLastUpdateTime() > other.getLastUpdateTime() ? -1
                : book.getLastUpdateTime() < other.getLastUpdateTime() ? 1 : 0);
    }

    /**
     * Like loadCateBooks, but the classic list request takes only pint1 and the page number, not
     * listId.
     */
    private void loadClassicBooks(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> e) throws Exception {
        boolean useCache = true;
        if (refreshFlag) {
            useCache = false;
            refreshFlag = false;
            nextPageId = 0;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.classicBookList(pint1, nextPageId + 1, useCache);
        if (listMsg != null) {
            e.onNext(new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), nextPageId + 1));
        } else {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Ends whichever gesture is running, marking no more data when hasMoreData is false. If the
     * layout is neither refreshing nor loading, as on the first load from initData, nothing
     * changes.
     */
    private void updateRereshLayoutState(boolean hasMoreData) {
        RefreshState refreshState = refreshLayout.getState();
        if (refreshState == RefreshState.Refreshing) {
            if (hasMoreData) {
                refreshLayout.finishRefresh(0);
            } else {
                refreshLayout.finishRefreshWithNoMoreData();
            }
        } else if (refreshState == RefreshState.Loading) {
            if (hasMoreData) {
                refreshLayout.finishLoadMore(0);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

    }

    /**
     * Requests rank-top page nextPageId + 1 for listId and pint1, honouring a pending refresh.
     */
    private void loadRankTopBooks(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> e) throws Exception {
        boolean useCache = true;
        if (refreshFlag) {
            useCache = false;
            refreshFlag = false;
            nextPageId = 0;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.rankTopBookList(listId, pint1, nextPageId + 1, useCache);
        if (listMsg != null) {
            e.onNext(new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), nextPageId + 1));
        } else {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Requests other-top page nextPageId + 1 for listId and pint1, honouring a pending refresh.
     */
    private void loadOtherTopBooks(ObservableEmitter<DDBCacheHelper.DDBQueryResultPage<ListBook>> e) throws Exception {
        boolean useCache = true;
        if (refreshFlag) {
            useCache = false;
            refreshFlag = false;
            nextPageId = 0;
        }
        WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        ListMsg listMsg = wellevelRepo.otherTopBookList(listId, pint1, nextPageId + 1, useCache);
        if (listMsg != null) {
            e.onNext(new DDBCacheHelper.DDBQueryResultPage<ListBook>(listMsg.getData(), nextPageId + 1));
        } else {
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Hides the loading view, then either adds a non-empty page and updates the cursor, or treats
     * a null or empty page as the end: cursor null, a no-more-data toast and the gesture finished
     * with no more data.
     */
    protected void showBooks(List<ListBook> books, Object nextPath) {
        setLoadViewEnable(false);
        if (null != books && !books.isEmpty()) {
            this.nextPath = nextPath;
            // Replacing rather than appending depends on the layout being in the Refreshing state,
            // not on refreshFlag; a load-more or an initial load appends.
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                mListItems.clear();
            }
            mListItems.addAll(books);

            // Sorting the whole list after appending means, for these types, rows from a new page
            // can fall between earlier rows instead of following them.
            if (dataType == 1 || dataType == 3) {
                sortData(mListItems);
            }

            mAdapter.notifyDataSetChanged();
            // More data is reported only when the cursor is non-null and its text is non-empty;
            // for example a next path of "" ends paging.
            updateRereshLayoutState(nextPath != null && !TextUtils.isEmpty(nextPath.toString()));
        } else {
            this.nextPath = null;
            ToastUtil.showToast(R.string.hint_no_more_data);
            updateRereshLayoutState(false);
        }
    }

    /**
     * Stops the running refresh or load-more and marks it as having no more data.
     */
    protected void onLoadFailed() {
        updateRereshLayoutState(false);
    }

    /**
     * Starts one request for the current dataType, continuing from nextPath and nextPageId. Each
     * branch sends its loader's page to showBooks or, on failure, shows the error view when
     * nothing is listed yet and a toast otherwise.
     */
    public void fetchData() {
        if (TextUtils.isEmpty(listId)) {
            return;
        }
        // The full loading view appears only while the list is empty, so a load-more keeps the
        // current rows visible.
        setLoadViewEnable(null == mListItems || mListItems.isEmpty());

        if (dataType == 1) {
           // List data, dataType 1: the loader runs inside RxUtil.IO2Main and the cursor comes
           // from the result's last evaluated key.
           RxUtil.<DDBUtil.ListBookQueryResult>IO2Main(emitter -> loadListBooks(emitter)).subscribe(new EmptyObserver<DDBUtil.ListBookQueryResult>() {
                    @Override
                    public void onError(Throwable e) {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        onLoadFailed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription's disposable is handed to addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(DDBUtil.ListBookQueryResult result) {

                        if (null != result && null != result.getResults()) {
                            // The cursor is stored before showBooks, which stores it again and
                            // sets it to null when the page turns out empty.
                            nextPath = result.getLastEvaluatedKey();
                            nextPageId = result.getNextPageId();
                            showBooks(result.getResults(), nextPath);
                        } else {
                            setLoadViewEnable(false);
                            if (mListItems.isEmpty()) {
                                setErrorViewEnable(true);
                            } else {
                                ToastUtil.showToast("非常抱歉，加载失败");
                            }
                            onLoadFailed();
                        }
                    }
                });
        }else if (dataType == 4) {
            // Primer data, dataType 4: same handling as dataType 1, with the cursor from the last
            // evaluated key.
            RxUtil.<DDBUtil.ListBookQueryResult>IO2Main(emitter -> loadPrimerBooks(emitter)).subscribe(new EmptyObserver<DDBUtil.ListBookQueryResult>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    onLoadFailed();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBUtil.ListBookQueryResult result) {

                    if (null != result && null != result.getResults()) {
                        nextPath = result.getLastEvaluatedKey();
                        nextPageId = result.getNextPageId();
                        showBooks(result.getResults(), nextPath);
                    } else {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast("非常抱歉，加载失败");
                        }
                        onLoadFailed();
                    }
                }
            });
        }  else if (dataType == 0) {
            // Full-path data, dataType 0: the cursor comes from getNextPath, the next path string
            // of the page.
            RxUtil.<DDBCacheHelper.DDBQueryResultPage<ListBook>>IO2Main(emitter -> loadBookListWithFullPath(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                    } else {
                        ToastUtil.showToast("非常抱歉，加载失败");
                    }
                    onLoadFailed();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> result) {

                    if (null != result && null != result.getResults()) {
                        nextPath = result.getNextPath();
                        nextPageId = result.getNextPageId();
                        showBooks(result.getResults(), nextPath);
                    } else {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        onLoadFailed();
                    }
                }
            });
        } else if (dataType == 2) {

            // Category data, dataType 2: the cursor comes from getNextPath. A server-busy error
            // with no rows offers a server switch dialog instead of the timeout toast.
            RxUtil.<DDBCacheHelper.DDBQueryResultPage<ListBook>>IO2Main(emitter -> loadCateBooks(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            // The cast needs the host activity to be a BaseActivity. Choosing to
                            // change server runs fetchData again with the same cursors; cancelling
                            // leaves the error view in place.
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    fetchData();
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
                    onLoadFailed();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> result) {

                    if (null != result && null != result.getResults()) {
                        nextPath = result.getNextPath();
                        nextPageId = result.getNextPageId();
                        showBooks(result.getResults(), nextPath);
                    } else {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        onLoadFailed();
                    }
                }
            });
        } else if (dataType == 6) {

            // Classic data, dataType 6: same error handling as dataType 2, but the cursor is read
            // from getLastEvaluatedKey rather than getNextPath.
            RxUtil.<DDBCacheHelper.DDBQueryResultPage<ListBook>>IO2Main(emitter -> loadClassicBooks(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    fetchData();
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
                    onLoadFailed();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> result) {

                    if (null != result && null != result.getResults()) {
                        nextPath = result.getLastEvaluatedKey();
                        nextPageId = result.getNextPageId();
                        showBooks(result.getResults(), nextPath);
                    } else {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                        }
                        onLoadFailed();
                    }
                }
            });
        } else if (dataType == 3) {

            // Rank-top data, dataType 3: error handling as for dataType 2, cursor from
            // getLastEvaluatedKey; showBooks also re-sorts by update time for this type.
            RxUtil.<DDBCacheHelper.DDBQueryResultPage<ListBook>>IO2Main(emitter -> loadRankTopBooks(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    fetchData();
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
                    onLoadFailed();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> result) {

                    if (null != result && null != result.getResults()) {
                        nextPath = result.getLastEvaluatedKey();
                        nextPageId = result.getNextPageId();
                        showBooks(result.getResults(), nextPath);
                    } else {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast("非常抱歉，加载失败");
                        }
                        onLoadFailed();
                    }
                }
            });
        } else if (dataType == 5) {

            // Other-top data, dataType 5: error handling as for dataType 2, cursor from
            // getLastEvaluatedKey.
            RxUtil.<DDBCacheHelper.DDBQueryResultPage<ListBook>>IO2Main(emitter -> loadOtherTopBooks(emitter)).subscribe(new EmptyObserver<DDBCacheHelper.DDBQueryResultPage<ListBook>>() {
                @Override
                public void onError(Throwable e) {
                    setLoadViewEnable(false);
                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                        if (e instanceof BikooServerBusyException) {
                            TipDialogUtil.showRevertApiServerDialog((BaseActivity) getActivity(), new TipDialogUtil.ChangeServerListener() {
                                @Override
                                public void onChangeServer() {
                                    fetchData();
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
                    onLoadFailed();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(DDBCacheHelper.DDBQueryResultPage<ListBook> result) {

                    if (null != result && null != result.getResults()) {
                        nextPath = result.getLastEvaluatedKey();
                        nextPageId = result.getNextPageId();
                        showBooks(result.getResults(), nextPath);
                    } else {
                        setLoadViewEnable(false);
                        if (mListItems.isEmpty()) {
                            setErrorViewEnable(true);
                        } else {
                            ToastUtil.showToast("非常抱歉，加载失败");
                        }
                        onLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void initArguments() {
        // Needs arguments set by one of the factory methods; a missing int key reads as 0, as
        // pint1 does for InstanceForListWithFullPath.
        Bundle args = getArguments();
        listId = args.getString("id");
        listStyle = args.getInt("liststyle");
        dataType = args.getInt("dataType");
        pint1 = args.getInt("pint1");
    }

    @Override
    public void initData() {
        // Shows the loading view and starts the first page request.
        setLoadViewEnable(true);
        fetchData();
    }

    @Override
    public void initView() {
        setLoadViewEnable(true);
        setTitleBarEnable(false);
        // The banner is shown and loaded only when the ad helper allows ads on common lists;
        // otherwise it takes no space.
        if (AdHelper.Instance().isShowCommonListAd()) {
            bannerV2.setVisibility(View.VISIBLE);
            bannerV2.loadData();
        }else{
            bannerV2.setVisibility(View.GONE);
        }

        // For full-path lists the first cursor is listId itself; reload repeats this seeding so a
        // refresh starts from the same path.
        if (dataType == 0) {
            nextPath = listId;
            s3_basePath = "";

            if (null != listId && listId.contains("/")) {
                // Example: listId "lists/rank/week.json" gives the base "lists/rank".
                s3_basePath = listId.substring(0, listId.lastIndexOf('/'));
            }
        }

        // The adapter reads mListItems, which onCreate has already created.
        mAdapter = new CommonTaleAdapter();
        RecyclerViewItemDecoration recyclerItemDecoration = RecyclerViewItemDecoration.instanceForDefault();
        recyclerView.addItemDecoration(recyclerItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        // Load-more continues from the current cursor through fetchData; pull-to-refresh goes
        // through reload to reset it first.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reload();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the view exists so the adapter and fetch callbacks always find a list.
        mListItems = new LinkedList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is destroyed and the field set to null, so any later onPause or onResume
        // skips it.
        if (null != bannerV2) {
            bannerV2.onDestroy();
        }
        bannerV2 = null;
    }

    @Override
    public void onPause() {
        // Forwards the pause to the banner while it still exists.
        super.onPause();
        if (null != bannerV2) {
            bannerV2.onPause();
        }
    }

    @Override
    public void onResume() {
        // Forwards the resume to the banner while it still exists.
        super.onResume();
        if (null != bannerV2) {
            bannerV2.onResume();
        }
    }

    @Override
    public void reload() {
        setErrorViewEnable(false);
        refreshFlag = true;
        nextPageId = 0;
        // A null cursor makes loadListBooks and loadPrimerBooks start from the first page.
        nextPath = null;
        if (dataType == 0) {
            nextPath = listId;
            s3_basePath = "";
            if (null != listId && listId.contains("/")) {
                s3_basePath = listId.substring(0, listId.lastIndexOf('/'));
            }
        }
        fetchData();
    }

    /**
     * Shows one row per ListBook in mListItems, all with the same item layout.
     */
    private class CommonTaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected LayoutInflater inflater;

        CommonTaleAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Items of a ListBook list pass this check unless they are null, which gives the type
            // -1.
            if (mListItems.get(position) instanceof ListBook) {
                return 1;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only NoveViewHolder rows are bound; any other holder is left as it is.
            if (holder instanceof NoveViewHolder) {
                ((NoveViewHolder) holder).setData((ListBook) mListItems.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // Inflating with a null parent drops the layout root's parameters, so full-width,
                // wrap-height parameters are set by hand.
                View view = inflater.inflate(R.layout.ss_common_novel_item_layout, null);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParam);
                return new NoveViewHolder(view);

            }
            return null;
        }

        /**
         * Replaces all items and redraws; the method is synchronized on the adapter instance.
         */
        public synchronized void updateData(List<ListBook> data) {
            mListItems.clear();
            mListItems.addAll(data);
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the views of one book row and opens the book's detail screen when the row is tapped.
     */
    private class NoveViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtAuthor, txtBrief, txtCategory, tvUserCount, tvHot, tvUserCountTip;
        private ImageView ivCover;
        private ListBook mData;

        public NoveViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mData stays null until setData runs, so a tap before binding does nothing.
                    if (mData != null) {
                        startActivity(NovelDetailActivity.Instance(getActivity(), mData.getBookid(), mData.getTitle()));
                    }
                }
            });

            txtName = (TextView) itemView.findViewById(R.id.txt_name);

            tvUserCount = (TextView) itemView.findViewById(R.id.tv_usercount);
            txtAuthor = (TextView) itemView.findViewById(R.id.txt_author);
            txtBrief = (TextView) itemView.findViewById(R.id.txt_brief);
            txtCategory = (TextView) itemView.findViewById(R.id.txt_category);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvHot = (TextView) itemView.findViewById(R.id.tv_hot);
            tvUserCountTip = (TextView) itemView.findViewById(R.id.usercount_tip);
        }

        /**
         * Fills the row from the book; the current list style decides between showing update time
         * and showing reader count with score.
         */
        public void setData(ListBook dat) {

            mData = dat;
            XMViewUtil.setText(txtName, dat.getTitle());
            XMViewUtil.setText(txtAuthor, dat.getAuthor());
            XMViewUtil.setText(txtCategory, dat.getCateName());

            if (dat.getUsercount() < 1) {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int) (2 + System.currentTimeMillis() % 1000L)));
            } else {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber(dat.getUsercount()));
            }

            tvHot.setVisibility(View.VISIBLE);

            // Styles 1 and 3 hide the reader count and its label and put the formatted last update
            // time in tvHot.
            if (listStyle == 3 || listStyle == 1) {
                tvUserCount.setVisibility(View.GONE);
                tvUserCountTip.setVisibility(View.GONE);
                XMViewUtil.setText(tvHot, ContentUtils.formatUpdateTime(dat.getLastUpdateTime()));
            } else {
                tvUserCount.setVisibility(View.VISIBLE);
                tvUserCountTip.setVisibility(View.VISIBLE);
                // Other styles show the score through the ss_book_status_hot format string, passed
                // through localeString and rendered as HTML.
                final String hotText = String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), Float.valueOf(dat.getScore()));
                XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(hotText)));

            }

            // Category is made visible and set again after the style-dependent branch.
            txtCategory.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtCategory, dat.getCateName());

            // The brief is shown after formatBrief processes it.
            XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(dat.getBrief()));
            // The default cover drawable is passed along with the book's cover.
            XMViewUtil.setCoverData(ivCover, dat.getCover(), R.drawable.ic_default_cover);
        }
    }

    @Override
    public int getViewResId() {
        return R.layout.common_booklist_layout;
    }
}
