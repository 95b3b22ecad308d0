/*
 * Shows one book gallery, loaded by the id and type given in the intent: header details, a
 * favourite toggle, three featured books and a paged list of the remaining books. initView reads
 * the extras and wires the list and pull-to-refresh layout, then initData starts the gallery fetch
 * and the favourite check side by side. fetchGalleryData loads the gallery on a background thread,
 * fills the header on the main thread and then chains into loadGalleryBookData, which queries one
 * page of books from nextPath and hands it to onBooksLoaded. galleryDao, nextPath, isFirstPage and
 * mListItems are shared by these steps, and refresh resets the paging fields before fetching
 * again.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.app.core.BaseFragmentActivity;
import com.app.core.XMessage;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.DateFormatUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.business.BookGalleryDao;
import com.aws.dao.business.GalleryBookDao;
import com.aws.dao.fav.FavableDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.reader.widget.InsideLoadLayout;
import com.wellevel.store.SimpleBookItemView;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BookGalleryDetailActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_header)
    public ImageView ivHeader;

    @BindView(R.id.tv_name)
    public TextView tvName;

    @BindView(R.id.tv_author)
    public TextView tvAuthor;

    @BindView(R.id.tv_bookcount)
    public TextView tvBookcount;

    @BindView(R.id.tv_favcount)
    public TextView tvFavcount;

    @BindView(R.id.tv_time)
    public TextView tvTime;

    @BindView(R.id.tv_brief)
    public TextView tvBrief;

    @BindView(R.id.iv_indicator)
    public ImageView ivIndicator;

    @BindView(R.id.rl_brief_more)
    public View rlMoreBrief;

    @BindView(R.id.tv_addfav)
    public TextView tvAddFav;

    @BindView(R.id.recyle_view)
    public RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Null until the first gallery load succeeds. While it is null, fetchGalleryData shows the
     * full loading view and addAddFav does nothing. The favourite toggle changes its collectcount
     * in place.
     */
    BookGalleryDao galleryDao;

    @BindView(R.id.bookview1)
    public SimpleBookItemView bookItemView1;

    @BindView(R.id.bookview2)
    public SimpleBookItemView bookItemView2;

    @BindView(R.id.bookview3)
    public SimpleBookItemView bookItemView3;

    /**
     * 根据id 和Type 加载专题
     */
    private String galleryId;

    /**
     * Passed with galleryId to DDBUtil.loadBookGallery; it can be null, because initView only
     * checks that the galleryId extra exists.
     */
    private String galleryType;

    @BindView(R.id.ll_loading)
    InsideLoadLayout vloading;

    /**
     * Backing list of the adapter. It holds the books that are not shown in the three header
     * views. It is cleared only when a page arrives while the refresh layout is in the Refreshing
     * state; otherwise new pages are appended to it.
     */
    private List<GalleryBookDao> mListItems = new LinkedList<>();

    private List<GalleryBookDao> dataList = new ArrayList<>();

    private CommonAdapter mAdapter;

    /**
     * Last evaluated key of the previous book page, cast to a Map for the next query; null makes
     * the next query start from the first page.
     */
    private Object nextPath = null;

    /**
     * While true, the next page that arrives fills the three header book views before any list
     * rows; refresh sets it back to true.
     */
    private boolean isFirstPage = true;

    /**
     * 是否收藏
     */
    private boolean isFaved = false;

    /**
     * The galleryId extra is required by initView; FLAG_ACTIVITY_NEW_TASK lets callers start the
     * activity from a non-Activity context such as the application context.
     */
    public static Intent Instance(Context context, String id, String type) {
        Intent intent = new Intent(context, BookGalleryDetailActivity.class);
        intent.putExtra("galleryId", id);
        intent.putExtra("galleryType", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean fitsImmersion() {
        return false;
    }

    @Override
    public int getViewResId() {
        return R.layout.ss_gallery_detail_act;
    }

    private boolean scrollTopFlag = false;


    /**
     * Looks up on a background thread whether the current user has favourited this gallery and
     * styles the button from the result. Errors are ignored, so isFaved stays false and the button
     * keeps its unfavourited look. It runs alongside fetchGalleryData, so whichever finishes later
     * sets the button last.
     */
    private void checkFavState() {
        final String favId = BookGalleryDao.favId(galleryId);

        RxUtil.<Boolean>IO2Main(emitter -> emitter.onNext(DDBUtil.checkFavState(AccountSyncService.getCurrentUserID(), favId)))
                .subscribe(new EmptyObserver<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes to storeDisposable, the same store that onRefresh
                        // clears with destroyDisposable before reloading.
                        storeDisposable(d);
                    }

                    @Override
                    public void onNext(Boolean b) {
                        isFaved = b;
                        tvAddFav.setText(isFaved ? R.string.txt_fav_2 : R.string.txt_fav_1);
                        tvAddFav.setSelected(isFaved);
                        if (isFaved) {
                            tvAddFav.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            tvAddFav.setBackgroundResource(R.drawable.ss_favlist_bg_selector);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void initData() {
        // Both calls only start background work; showLoading false becomes true in the third
        // loadBookGallery argument.
        fetchGalleryData(false);
        checkFavState();

    }

    private void initAdmobAD() {
        AdHelper.Instance().isShowCommonListAd();
    }

    private void onBackClicked(View view) {
        finish();
    }


    private void onSearchClicked(View view) {
        Intent intent = SearchActivity.Instance(getApplicationContext());
        startActivity(intent);

    }


    /**
     * Fills the header from the gallery and sets up the collapsible brief. It runs again on every
     * successful gallery fetch, including each load-more, so the brief is measured again each
     * time.
     */
    private void initGalleryView(BookGalleryDao gallery) {

        tvAddFav.setText(isFaved ? R.string.txt_fav_2 : R.string.txt_fav_1);
        tvAddFav.setSelected(isFaved);
        if (isFaved) {
            tvAddFav.setBackgroundColor(Color.TRANSPARENT);
        } else {
            tvAddFav.setBackgroundResource(R.drawable.ss_favlist_bg_selector);
        }

        XMViewUtil.setText(tvAuthor, gallery.getNickname());
        XMViewUtil.setText(tvName, gallery.getTitle());
        XMViewUtil.setText(tvBrief, gallery.getDescription());
        XMViewUtil.setCoverData(ivHeader, gallery.getUserimage(), R.drawable.user_default_header);


        // posttime is in seconds. Multiplying by 1000L makes the product a long, so 3,000,000 s
        // becomes 3,000,000,000 ms without passing the int limit.
        XMViewUtil.setText(tvTime, AndroidP.fromHtml(XMViewUtil.localeString("发布于 <font color=\"#E54b43\">" + DateFormatUtil.formatChineseShort(gallery.posttime * 1000L) + "</font>")));

        XMViewUtil.setText(tvBookcount, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_bookgalley_bookcount), gallery.getBookcount()))));

        XMViewUtil.setText(tvFavcount, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_bookgalley_favcount), gallery.getCollectcount()))));


        // Max lines are raised first, so that the pre-draw check below sees the brief's real line
        // count, up to 50.
        tvBrief.setMaxLines(50);

        // collapse the brief to five lines once its full line count is known
        tvBrief.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                                               @Override
                                                               public boolean onPreDraw() {

                                                                   // Removing the listener makes the check run once for
                                                                   // each initGalleryView call; returning true lets the
                                                                   // current draw go ahead.
                                                                   tvBrief.getViewTreeObserver().removeOnPreDrawListener(this);

                                                                   // A brief that wraps to 8 lines is cut to 5 and the
                                                                   // expand row is shown; one of 3 lines keeps its
                                                                   // height and the row is hidden.
                                                                   if (tvBrief.getLineCount() > 5) {
                                                                       tvBrief.setMaxLines(5);
                                                                       rlMoreBrief.setVisibility(View.VISIBLE);
                                                                   } else {
                                                                       rlMoreBrief.setVisibility(View.GONE);
                                                                   }


                                                                   return true;
                                                               }
                                                           }
        );

        rlMoreBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded (50 lines, up arrow); the row starts unselected, which
                // matches the 5-line collapsed state set above.
                rlMoreBrief.setSelected(!rlMoreBrief.isSelected());

                if (rlMoreBrief.isSelected()) {
                    tvBrief.setMaxLines(50);
                    ivIndicator.setImageResource(R.drawable.ic_read_arrow_up);
                } else {
                    tvBrief.setMaxLines(5);
                    ivIndicator.setImageResource(R.drawable.ic_read_arrow_down);
                }

            }
        });


    }

    @Override
    public void initView() {
        // The title bar handlers are set before the extras are checked, so they exist even if the
        // activity finishes early.
        mTitleBar.setMiddleText("专题");
        mTitleBar.setLeftImageViewOnClickListener((v) -> onBackClicked(v));

        mListItems = new LinkedList<>();
        mTitleBar.setRightImageResource(R.drawable.ft_ic_search);
        mTitleBar.setRightImageViewOnClickListener((v) -> onSearchClicked(v));
        // Without a galleryId, nothing else is set up; the return stops the list wiring from
        // running on an activity that is finishing.
        if (!getIntent().hasExtra("galleryId")) {
            ToastUtil.showToast("参数异常");
            finish();
            return;
        }

        galleryId = getIntent().getStringExtra("galleryId");
        galleryType = getIntent().getStringExtra("galleryType");


        // The inline loader stays hidden until a book query subscribes.
        vloading.setVisibility(View.GONE);
        mAdapter = new CommonAdapter();
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(mAdapter);
        // Load-more calls fetchGalleryData, so each page reloads the gallery header first and then
        // queries books from the current nextPath. Refresh disposes pending subscriptions and then
        // restarts paging from the beginning.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchGalleryData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                destroyDisposable();
                refresh();
            }
        });


        mAdapter.notifyDataSetChanged();
        initAdmobAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Has one view type; rows are read straight from mListItems, so every change to that list
     * needs notifyDataSetChanged.
     */
    private class CommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected LayoutInflater inflater;

        CommonAdapter() {
            this.inflater = LayoutInflater.from(BookGalleryDetailActivity.this);
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            GalleryBookDao item = mListItems.get(position);
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            NoveViewHolder holder = (NoveViewHolder) vh;
            GalleryBookDao data = mListItems.get(position);
            holder.setData(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View view = null;
            NoveViewHolder holder = null;

            // The row is inflated without a parent, which drops the root layout params of the
            // layout file, so full-width, wrap-height params are set explicitly.
            view = inflater.inflate(R.layout.ss_common_novel_item_layout, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new NoveViewHolder(view);


            return holder;
        }

    }

    /**
     * showLoading is passed to loadBookGallery inverted: refresh passes true, giving false, and
     * initData and load-more pass false, giving true. On error, both spinners stop and a timeout
     * toast appears, but the book list and nextPath are left untouched.
     */
    public void fetchGalleryData(boolean showLoading) {

        RxUtil.<BookGalleryDao>IO2Main(emitter -> loadGallery(showLoading, emitter)
        ).subscribe(new EmptyObserver<BookGalleryDao>() {

            @Override
            public void onError(Throwable e) {

                setLoadViewEnable(false);
                setErrorViewEnable(false);
                mRefreshLayout.finishLoadMore(0);
                mRefreshLayout.finishRefresh();

                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
            }

            @Override
            public void onSubscribe(Disposable d) {
                storeDisposable(d);
                // The full loading view is shown only for the first load, when no gallery has been
                // received yet.
                setLoadViewEnable(galleryDao == null);
            }

            @Override
            public void onNext(BookGalleryDao nk) {
                setLoadViewEnable(false);
                galleryDao = nk;
                initGalleryView(nk);
                // Books are queried only after the header data has arrived, so a failed gallery
                // load also skips the page load.
                loadGalleryBookData();
            }

        });


    }


    /**
     * A null result is turned into NetErrorTimeoutException rather than emitted, since RxJava 2
     * does not accept null onNext values.
     */
    private void loadGallery(boolean showLoading, ObservableEmitter emitter) throws Exception {
        BookGalleryDao collectionList = DDBUtil.loadBookGallery(galleryId, galleryType, !showLoading);
        if (collectionList == null) {
            throw new NetErrorTimeoutException();
        } else {
            emitter.onNext(collectionList);
        }
    }

    /**
     * Clearing nextPath and setting isFirstPage means the next page starts from the first book and
     * refills the header views.
     */
    @Override
    public void refresh() {
        setErrorViewEnable(false);
        nextPath = null;
        isFirstPage = true;
        fetchGalleryData(true);
    }

    /**
     * Takes up to three books off the front of bookList for the header views, changing the
     * caller's list. With a first page of 10 books, 3 go to the header and 7 become rows. With 2
     * books, views 1 and 2 are shown and view 3 becomes INVISIBLE, so it keeps its space.
     */
    protected void onBooksLoaded(List<GalleryBookDao> bookList, Object nextPath) {
        setLoadViewEnable(false);
        setErrorViewEnable(false);

        // the first page fills the three header book views before the list
        if (isFirstPage) {
            if (bookList.size() > 0) {
                bookItemView1.setVisibility(View.VISIBLE);
                bookItemView1.setData(bookList.remove(0));
            } else {
                bookItemView1.setVisibility(View.INVISIBLE);
            }

            if (bookList.size() > 0) {
                bookItemView2.setVisibility(View.VISIBLE);
                bookItemView2.setData(bookList.remove(0));
            } else {
                bookItemView2.setVisibility(View.INVISIBLE);

            }

            if (bookList.size() > 0) {
                bookItemView3.setVisibility(View.VISIBLE);
                bookItemView3.setData(bookList.remove(0));
            } else {
                bookItemView3.setVisibility(View.INVISIBLE);
            }

            isFirstPage = false;
        }


        // Clearing only during a pull-to-refresh replaces the old rows, while load-more pages are
        // appended.
        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            mListItems.clear();
        }

        // An empty last page ends paging. The empty view appears only when no rows or header books
        // are listed, and load-more is disabled.
        if ((bookList == null || bookList.isEmpty()) && nextPath == null) {
            this.nextPath = null;
            if (mListItems.isEmpty() && bookItemView1.getVisibility() != View.VISIBLE) {
                setEmpyViewEnable(true);
            }
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.hint_no_more_data));
            updateRereshLayoutState(false);
        } else {
            // This branch also runs for an empty page that still has a key, so paging stays
            // enabled and the next load-more resumes from that key.
            setEmpyViewEnable(false);
            this.nextPath = nextPath;
            mListItems.addAll(bookList);
            mAdapter.notifyDataSetChanged();

            // Load-more remains possible only while the query returned a last evaluated key.
            updateRereshLayoutState(nextPath != null);

        }

        if (scrollTopFlag) {
            scrollTopFlag = false;
            recyclerView.scrollTo(0, 0);
        }


    }

    protected void stopRefreshing() {
        updateRereshLayoutState(false);

    }

    /**
     * Without a loaded gallery there is nothing to favourite or count, so the tap is ignored.
     */
    @OnClick(R.id.tv_addfav)
    public void addAddFav() {
        if (galleryDao == null) {
            return;
        }

        RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                // The local count is adjusted before the remote write and restored if that write
                // fails, and the updated count is then pushed to the server.
                try {
                    if (isFaved) {
                        galleryDao.collectcount--;
                        DDBUtil.delete(FavableDao.create(galleryDao));
                    } else {
                        galleryDao.collectcount++;
                        DDBUtil.saveOrUpdateDDB(FavableDao.create(galleryDao));
                    }
                } catch (Exception ex) {
                    // isFaved has not changed yet, so this undoes the change above. For example,
                    // unfavouriting at 5 goes to 4, and a failed delete brings it back to 5 before
                    // the error is rethrown.
                    galleryDao.collectcount += isFaved ? 1 : -1;
                    throw ex;
                }

                // A failure to update the server count is only printed; the toggle still counts as
                // a success and the UI flips.
                try {
                    DDBUtil.updateBookGalleryFavCount(galleryDao);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.onNext(true);
            }
        }).subscribe(new EmptyObserver<Boolean>() {

            @Override
            public void onError(Throwable e) {
                dismissLoading();

                ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog gets the subscription and is dismissed in both onError and
                // onNext.
                showLoading("正在处理中...", d, true);
            }

            @Override
            public void onNext(Boolean nk) {
                dismissLoading();

                // isFaved flips only after the background step succeeds, so a failed toggle leaves
                // the button as it was.
                isFaved = !isFaved;
                tvAddFav.setText(isFaved ? R.string.txt_fav_2 : R.string.txt_fav_1);
                tvAddFav.setSelected(isFaved);

                if (isFaved) {
                    tvAddFav.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    tvAddFav.setBackgroundResource(R.drawable.ss_favlist_bg_selector);
                }
                XMViewUtil.setText(tvFavcount, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_bookgalley_favcount), galleryDao.getCollectcount()))));

                ToastUtil.showToast(isFaved ? "收藏成功" : "取消收藏成功");

                // Posts XMessage 284 on the default EventBus after every successful toggle.
                EventBus.getDefault().post(XMessage.obtain(284));
            }
        });

    }

    /**
     * Loads one page of books from nextPath and shows the inline loader while the query runs. If
     * it fails or returns no results, the error view is shown when there are no rows, or a toast
     * when there are rows already. stopRefreshing then turns load-more off until a refresh.
     */
    private void loadGalleryBookData() {


        RxUtil.<DDBUtil.GalleyBookListQueryResult>IO2Main(emitter -> loadGalleryBooks(emitter)
        ).subscribe(new EmptyObserver<DDBUtil.GalleyBookListQueryResult>() {

            @Override
            public void onError(Throwable e) {
                setLoadViewEnable(false);
                vloading.setVisibility(View.GONE);

                if (mListItems.isEmpty()) {
                    setErrorViewEnable(true);
                } else {
                    ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                }
                stopRefreshing();
            }


            @Override
            public void onSubscribe(Disposable d) {
                storeDisposable(d);
                vloading.setVisibility(View.VISIBLE);


            }

            @Override
            public void onNext(DDBUtil.GalleyBookListQueryResult nk) {
                vloading.setVisibility(View.GONE);


                if (nk != null && nk.getResults() != null) {
                    // The key is stored here and again in onBooksLoaded, which also decides from
                    // it whether paging continues.
                    nextPath = nk.getLastEvaluatedKey();
                    onBooksLoaded(nk.getResults(), nextPath);
                } else {
                    setLoadViewEnable(false);

                    if (mListItems.isEmpty()) {
                        setErrorViewEnable(true);
                    } else {
                        ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                    }
                    stopRefreshing();
                }
            }

        });

    }


    /**
     * A null nextPath queries from the first book; any other value is used as the Map key to
     * continue after. A null page or null results become NetErrorTimeoutException.
     */
    private void loadGalleryBooks(ObservableEmitter emitter) throws Exception {
        QueryResultPage queryResult = DDBUtil.listGalleryBooks(galleryId, (Map) nextPath, true);
        if (queryResult == null || queryResult.getResults() == null) {
            throw new NetErrorTimeoutException();
        } else {
            emitter.onNext(queryResult);
        }
    }




    /**
     * Binds one list row. A tap opens NovelDetailActivity for the bound book's dataid and title;
     * before the first bind mData is null, so taps are ignored.
     */
    private class NoveViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private TextView txtBrief;
        private TextView txtAuthor;
        private TextView tvUserCount;
        private TextView txtCategory;
        private ImageView ivCover;
        private TextView tvHot;
        private GalleryBookDao mData;

        public NoveViewHolder(View itemView) {
            super(itemView);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (mData != null) {
                        startActivity(NovelDetailActivity.Instance(getApplicationContext(), mData.getDataid(),mData.getTitle()));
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

        }

        public void setData(GalleryBookDao mData) {
            this.mData = mData;

            XMViewUtil.setText(txtName, mData.getTitle());
            XMViewUtil.setText(txtAuthor, mData.getAuthor());
            XMViewUtil.setText(txtCategory, mData.getCateName());

            tvHot.setVisibility(View.VISIBLE);
            XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), mData.getScore()))));

            // without a recorded user count, show a small time-derived number instead
            if (mData.getUsercount() < 1) {
                // currentTimeMillis modulo 1000 is 0 to 999, so the shown count ranges from 2 to
                // 1001; a clock ending in 437 ms shows 439, and the number changes on each bind.
                long value =( System.currentTimeMillis() % 1000L) + 2;

                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int)value));
            } else {
                XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber(mData.getUsercount()));
            }
            txtCategory.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtCategory, mData.getCateName());

            XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(mData.getBrief()));

            // A missing cover falls back to the default cover drawable.
            XMViewUtil.setCoverData(ivCover, mData.getCover(), R.drawable.ic_default_cover);

        }

    }

    /**
     * Ends both spinners whichever one was active; finishLoadMore(0) ends with no delay, and
     * canLoadMore decides whether the load-more footer can trigger again.
     */
    private void updateRereshLayoutState(boolean canLoadMore) {
        mRefreshLayout.finishLoadMore(0);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.setEnableLoadMore(canLoadMore);
    }


}
