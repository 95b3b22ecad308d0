/*
 * Runs the shelf tab: the user's saved books in a three-column grid with pull-to-refresh and
 * paging in steps of 20, a rotating banner of recommended books over a blurred cover background,
 * and an optional web notice panel. Each load goes through RxUtil.IO2Main, and its subscription is
 * handed to addDisposable. Its result is merged into the books list, which is the same list object
 * the adapter displays, so every update changes that list in place and then calls
 * notifyDataSetChanged. onCreateView binds the views and calls initView, which creates
 * layoutManager before any load result reaches initShelfView. EventBus messages trigger a reload,
 * a redraw or a refresh of a single book.
 */
package com.wellevel.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.LazyFragment;
import com.app.core.PApp;
import com.app.core.bb.IReaded;
import com.app.core.content.ShelfDataHelper;
import com.app.core.dialog.FavBookMgrDialog;
import com.app.core.js.UriHelper;
import com.app.core.js.XWebView;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.xdata.AppTopNoticeDao;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.biko.reader.R;
import com.wellevel.databrain.DataHelper;
import com.wellevel.databrain.fire.UProperty;
import com.wellevel.db.FavBook;
import com.wellevel.db.PrimerBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.shelf.BookShelfAdapter;
import com.wellevel.ui.App;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.ui.SearchActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.widget.XMViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.mmin18.widget.RealtimeBlurView;
import com.mario.MarioResourceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Tab1ShelfFragment extends LazyFragment {

    /**
     * Shared with BookShelfAdapter in initData, so this object must never be replaced, only
     * cleared and refilled. Its size is also the offset of the next page when more books are
     * loaded.
     */
    private  List<IReaded> books = new ArrayList<>();
    /**
     * Written in loadShelfBooks by the background work and read in that load's onNext, where it is
     * reported through UProperty.
     */
    private int shelfCount = 0;
    @BindView(R.id.RefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.blurview)
    public RealtimeBlurView blurView;
    @BindView(R.id.iv_cover_bg)
    public ImageView ivCoverBg;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.MainTitleBar)
    ConstraintLayout mMainTitleBar;
    @BindView(R.id.drawer_layout)
    public View contentRootView;
    @BindView(R.id.v_app_notice)
    public View appNoticeParent;
    @BindView(R.id.app_notice)
    XWebView topNoticePanel;
    /**
     * Created in initView; initShelfView sets the span count back to 3 after every load.
     */
    private GridLayoutManager layoutManager;
    private BookShelfAdapter bookShelfAdapter;
    @BindView(R.id.banner)
    ConvenientBanner bannerView;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initView() {
        layoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.addItemDecoration(RecyclerViewItemDecoration.instance(10, 0));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        // Pulling down runs the update check and reloads the first page; pulling up appends the
        // next page.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onShelfRefresh(refreshLayout));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onShelfLoadMore(refreshLayout));
        // The banner loads on its own path, separate from the shelf loads started in initData.
        initShelfTopRecommendBooks();
    }

    /**
     * 书架刷新
     */
    private void onShelfRefresh(RefreshLayout refreshLayout) {
        checkBookUpdateInfo();
    }

    /**
     * 检查书籍更新并重新加载书架第一页
     */
    private void checkBookUpdateInfo() {
        // Checks for book updates first, then reads the first page (offset 0, at most 20 books)
        // for the current user, so refresh always starts from the top.
        RxUtil.IO2Main((ObservableEmitter<List<IReaded>> emitter) -> {
            ShelfDataHelper.checkBookUpdateInfo();
            String currentUserID = AccountSyncService.getCurrentUserID();
            emitter.onNext(new ArrayList<>(ShelfDataHelper.getShelfBooksFrom(currentUserID, 0, 20)));
        }).subscribe(new EmptyObserver<List<IReaded>>() {
            @Override
            public void onError(Throwable e) {
                // Both indicators are closed on failure, so neither the pull-down nor the pull-up
                // animation keeps running.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable d) {
                Tab1ShelfFragment.this.addDisposable(d);
            }

            @Override
            public void onNext(List<IReaded> favBooks) {
                // Emptying the list first makes initShelfView replace the shelf with this page
                // instead of merging the page into it.
                books.clear();
                initShelfView(favBooks);
            }
        });
    }

    /**
     * 书架上拉加载更多
     */
    private void onShelfLoadMore(RefreshLayout refreshLayout) {
        // With false the offset is books.size(): with 40 books shown, the next fetch asks for
        // items 40 to 59.
        loadShelfData(false);
    }

    /**
     * 按照时间排序
     */
    private void sortShelfData(List<IReaded> books) {
        // Newest first by getDate: dates 5, 9, 7 come out as 9, 7, 5. Collections.sort is stable,
        // so books with equal dates keep their current order.
        Collections.sort(books, (readed, other) -> {
            if (readed.getDate() > other.getDate()) {
                return -1;
            }
            if (readed.getDate() < other.getDate()) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * 加载书架数据
     */
    private void loadShelfBooks(String userID, boolean isRefresh,
                                ObservableEmitter<List<IReaded>> emitter) throws Exception {
        // Offset 0 on refresh, otherwise the current size of the list; the page size is always 20.
        ArrayList<IReaded> shelfBooksFrom = new ArrayList<>(ShelfDataHelper.getShelfBooksFrom(userID, isRefresh ? 0 : books.size(), 20));
        // The total shelf count is read in the same background call, so the value reported in
        // onNext matches this load.
        shelfCount = App.INSTANCE.dbHelper.shelfCount(userID);
        emitter.onNext(shelfBooksFrom);
    }

    @Override
    public void initData() {
        // The adapter receives the fragment's own books list, so later in-place changes appear
        // after notifyDataSetChanged. A long press opens the manage dialog and a tap opens the
        // reader.
        bookShelfAdapter = new BookShelfAdapter(this.activity, this.books)
                .setOnItemLongClickListener(o -> showFavBookDialog(o))
                .setOnItemClickListener(o -> openShelfBook(o));
        mRecyclerView.setAdapter(bookShelfAdapter);
        bookShelfAdapter.notifyDataSetChanged();
        // The first load is a refresh: offset 0, and the list is cleared before the page is added.
        initBookShelf();
        initAppTopNotice();
    }

    private void loadShelfData(boolean isRefresh) {
        String currentUserID = AccountSyncService.getCurrentUserID();
        RxUtil.IO2Main((ObservableEmitter<List<IReaded>> e) -> loadShelfBooks(currentUserID, isRefresh, e))
                .subscribe(new EmptyObserver<List<IReaded>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure, loading more is switched off so the user cannot keep
                        // triggering a failing page, and the list is shown anyway.
                        mRefreshLayout.setEnableLoadMore(false);
                        mRefreshLayout.finishLoadMore();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        Tab1ShelfFragment.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(List<IReaded> favBooks) {
                        UProperty.setUser_FavNum(shelfCount);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A refresh throws away what is shown; loading more keeps it so that
                        // initShelfView adds the new page to it.
                        if (isRefresh) {
                            books.clear();
                        }
                        initShelfView(favBooks);
                    }
                });
    }

    private void initAppTopNotice() {
        AppTopNoticeDao appTopNotice = App.INSTANCE.getTopNoticeDao();
        // The panel is hidden when there is no notice record or its URL is empty; otherwise the
        // web view loads the URL and the panel is shown.
        if (appTopNotice == null || TextUtils.isEmpty(appTopNotice.goUrl)) {
            appNoticeParent.setVisibility(View.GONE);
            return;
        }
        topNoticePanel.loadUrl(appTopNotice.getGoUrl());
        appNoticeParent.setVisibility(View.VISIBLE);
    }

    private void initShelfView(List<IReaded> favBooks) {
        // The current books plus the new page are sorted together in a copy and then put back into
        // books. Because the whole list is re-sorted, books from a later page can end up between
        // earlier ones.
        List<IReaded> bookList = new ArrayList<>(books);
        bookList.addAll(favBooks);
        sortShelfData(bookList);
        books.clear();
        books.addAll(bookList);
        layoutManager.setSpanCount(3);
        if (bookShelfAdapter != null) {
            bookShelfAdapter.notifyDataSetChanged();
        }

        // The decision uses only the new page: 20 books means more may exist, while 13 means the
        // end has been reached and loading more is turned off.
        if (favBooks.size() >= 20)
            mRefreshLayout.setEnableLoadMore(true);
        else
            mRefreshLayout.setEnableLoadMore(false);
        // finishRefresh is called only while a refresh is running, but finishLoadMore is called
        // after every load.
        if (mRefreshLayout.getState() == RefreshState.Refreshing)
            mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private void showFavBookDialog(Object object) {
        // Only FavBook entries with a non-empty name open the dialog; any other IReaded item is
        // ignored.
        if (object == null || !(object instanceof IReaded))
            return;
        if (object instanceof FavBook) {
            FavBook book = (FavBook) object;
            String bookName = book.getName();
            if (book == null || TextUtils.isEmpty(bookName)) {
                return;
            }
            // The host activity is cast to MainActivity and AppCompatActivity, so this works only
            // when the fragment sits in a MainActivity.
            FavBookMgrDialog.newInstance(getActivity(), bookName, false, (FavBook) book)
                    .setFrameActivity((MainActivity) getActivity())
                    .show((AppCompatActivity) getActivity());
        }
    }

    private void openShelfBook(Object object) {
        // Only FavBook entries open the reader; a tap on any other item does nothing.
        if (object instanceof FavBook) {
            startActivity(OpenBookReadActivity.Companion.InstanceForShelf(App.INSTANCE, (FavBook) object));
        }
    }

    /**
     * Because the subscription is sticky, EventBus also delivers the last sticky Message posted
     * before this fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBus(Message msg) {
        // Events that arrive after the host activity is gone are dropped.
        if (this.activity == null || AndroidP.isActivityDestroyed(this.activity)) {
            return;
        }
        switch (msg.what) {
            // Messages 257, 261 and 1026 reload the shelf from offset 0, message 270 only redraws
            // the list, and message 288 refreshes one book. Any other value is ignored.
            case 257:
            case 261:
                initBookShelf();
                break;
            case 270:
                try {
                    if (bookShelfAdapter != null) {
                        bookShelfAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1026:
                initBookShelf();
                break;
            case 288:
                // For message 288, msg.obj must be a String book id; any other type throws
                // ClassCastException here.
                String bookId = (String)msg.obj;
                RxUtil.IO2Main(new ObservableOnSubscribe<FavBook>() {
                    @Override
                    public void subscribe(ObservableEmitter<FavBook> e) throws Exception {
                        // A book is sent only when it is found, and onComplete is always called,
                        // so an unknown id changes nothing.
                        FavBook book = ShelfDataHelper.getFavBookById(bookId);
                        if (book != null) {
                            e.onNext(book);
                        }
                        e.onComplete();
                    }
                }).subscribe(new EmptyObserver<FavBook>() {
                    @Override
                    public void onNext(FavBook book) {
                        try {
                            if (book != null && bookShelfAdapter != null) {
                                List<IReaded> books = bookShelfAdapter.getData();
                                // indexOf uses equals, so whether the shown entry matches depends
                                // on how FavBook defines equality; with no match the list is left
                                // unchanged.
                                int idx = books.indexOf(book);
                                if (idx != -1){
                                    books.set(idx, book);
                                    bookShelfAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e){ e.printStackTrace();}
                    }
                });
                break;
        }
    }

    private void initBookShelf() {
        loadShelfData(true);
    }

    private void initShelfTopRecommendBooks() {
        RxUtil.IO2Main(new ObservableOnSubscribe<List<PrimerBook>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PrimerBook>> emitter) throws Exception {
                List<PrimerBook> t = new ArrayList<>();
                // The ids of every book on the user's shelf are passed to the recommendation
                // lookup.
                List<String> obxList = ShelfDataHelper.getAllShelfBookIds(AccountSyncService.getCurrentUserID());
                t.addAll(DataHelper.loadShelfRecommendPrimerBook(obxList));
                emitter.onNext(t);
            }
        }).subscribe(new EmptyObserver<List<PrimerBook>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<PrimerBook> books) {
                // The first recommendation's cover becomes the background image. If the list is
                // empty, the background stays as it is, but the banner is still set up with no
                // pages.
                PrimerBook coverBook = null;
                if (!books.isEmpty()) {
                    coverBook = books.get(0);
                }
                if (coverBook != null) {
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_cover);
                    Glide.with(ivCoverBg.getContext())
                            .asBitmap()
                            .load(coverBook.getCover())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .apply(options)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Bitmap> target, final boolean isFirstResource) {
                                    // The blur view is redrawn whether loading fails or succeeds,
                                    // so it blurs whatever ivCoverBg now shows. Returning false
                                    // lets Glide go on and update the target itself.
                                    blurView.invalidate();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource) {
                                    blurView.invalidate();
                                    return false;
                                }
                            })
                            .into(ivCoverBg);
                }
                // Each page is inflated from ss_shelf_banner_item_layout and filled by a new
                // BannerViewHolder. The pages then turn automatically every 3000 ms.
                bannerView.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new BannerViewHolder(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.ss_shelf_banner_item_layout;
                    }
                }, books).setPageIndicator(new int[]{R.drawable.banner_indicator_drawable_0,
                        R.drawable.banner_indicator_drawable_1}).setPointViewVisible(true)
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).startTurning(3000);

                //设置点击监听事件
                bannerView.setOnItemClickListener((OnItemClickListener<PrimerBook>) recommendBook -> openRecommendBook(recommendBook));
            }

            private void openRecommendBook(PrimerBook recommendBook) {
                FragmentActivity activity = getActivity();
                // The detail screen starts only when the host activity still exists and has not
                // been destroyed.
                if (activity == null || AndroidP.isActivityDestroyed(activity))
                    return;
                UriHelper.startActivitySafty(activity, NovelDetailActivity.Instance(getActivity(), recommendBook.getBookid(), recommendBook.getTitle()));
            }
        });
    }

    @Override
    public void loadingCurrentTheme() {
        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());
        // The root and the notice panel take their backgrounds from the current theme's
        // attributes.
        resourceHelper.setBackgroundResourceByAttr(contentRootView, R.attr.custom_attr_app_content_layout_bg);
        resourceHelper.setBackgroundResourceByAttr(appNoticeParent, R.attr.custom_attr_cover_shadow_bg);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means onBus receives messages for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.tab1_shelf_fragment, null);
        // Views must be bound before fitsImmersion and initView, because both use the bound
        // fields.
        ButterKnife.bind(this, view);
        fitsImmersion();
        initView();
        return view;
    }

    private void fitsImmersion() {
        // Only when a translucent status bar is supported does the title bar grow by the status
        // bar height and push its content down by the same amount. A 48 px bar under a 24 px
        // status bar becomes 72 px high, with 24 px more top padding.
        if (QMUIStatusBarHelper.supportTranslucent()) {
            int status_bar_height = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            ViewGroup.LayoutParams layoutParams = mMainTitleBar.getLayoutParams();
            layoutParams.height += status_bar_height;
            mMainTitleBar.setLayoutParams(layoutParams);
            mMainTitleBar.setPadding(mMainTitleBar.getPaddingLeft(),
                    mMainTitleBar.getPaddingTop() + status_bar_height,
                    mMainTitleBar.getPaddingRight(), mMainTitleBar.getPaddingBottom());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.search)
    public void search() {
        startActivity(SearchActivity.Instance(getContext()));
    }

    /**
     * A banner page: initView binds the page's views, and updateUI fills them from the PrimerBook
     * shown on that page.
     */
    public class BannerViewHolder extends Holder<Object> {
        @BindView(R.id.iv_headbook_cover)
        ImageView ivCover;
        @BindView(R.id.txt_headbook_name)
        TextView txtName;
        @BindView(R.id.txt_brief)
        TextView txtBrief;
        @BindView(R.id.txt_category)
        TextView txtCate;
        @BindView(R.id.txt_author)
        TextView txtAuthor;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // updateUI writes to these fields, so they must be bound by this call before any data
            // is shown.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void updateUI(Object data) {
            // Data that is not a PrimerBook leaves the page's views unchanged.
            if (data instanceof PrimerBook) {
                PrimerBook book = (PrimerBook) data;
                XMViewUtil.setText(txtName, book.getTitle());
                XMViewUtil.setText(txtBrief, book.getBrief());
                XMViewUtil.setText(txtCate, book.getCateName());
                XMViewUtil.setText(txtAuthor, book.getAuthor());
                XMViewUtil.setCoverData(ivCover, book.getCover(), R.drawable.ic_default_cover);
            }
        }
    }
}
