/*
 * Shows the detail screen for one book named by the srcBookId intent extra: cover, title, author,
 * brief, word count, category, status, last update, section links, up to three comments and a
 * recommendation list. onCreate binds views and initView prepares the title bar, pull-to-refresh
 * and banner and registers with EventBus. initData then loads the book through emitBookDetail; on
 * success it stores it in bookData and calls updateView, loadRecommendBookList and loadComments,
 * in that order. Most handlers return early while bookData is null. EventBus message 257 redraws
 * the page and 285 reloads comments for a matching book id; toggleFavorite posts 257 itself.
 */
package com.wellevel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.TipDialogUtil;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.BookUtil;
import com.app.core.content.Chapter;
import com.app.core.content.ShelfDataHelper;
import com.app.core.exception.BookCopyrightException;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.js.JsVo;
import com.app.core.js.UriHelper;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.DateFormatUtil;
import com.app.core.utils.ListUtil;
import com.app.core.view.TitleBar;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListMsg;
import com.app.core.vo.SectionInfo;
import com.app.core.vo.SectionItem;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.aws.dao.business.CommentDao;
import com.aws.dao.xdata.AppInfoDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.databrain.DataHelper;
import com.wellevel.db.BookData;
import com.wellevel.db.FavBook;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.db.PrimerBook;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.firebase.AuthUiActivity;
import com.wellevel.reader.widget.LoadingLayout;
import com.wellevel.reader.widget.NetworkErrorLayout;
import com.wellevel.service.AppRepo;
import com.wellevel.service.WellevelRepo;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.ui.widget.CoverImageView;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ConfigData;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.TopStyle1xNV;
import com.wellevel.widget.XMViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.mmin18.widget.RealtimeBlurView;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.mx.ad.v2.XFBannerV2;

/***
 * 小说详情 Activity 页面
 */
public class NovelDetailActivity extends BaseActivity {
    @BindView(R.id.txt_newcomment)
    public TextView txtNewComment;

    @BindView(R.id.comment_divider)
    public View commentDivider;

    @BindView(R.id.titleBar)
    public TitleBar mTitleBar;

    @BindView(R.id.v_content)
    public SmartRefreshLayout vContent;

    @BindView(R.id.sections_recyleview)
    public RecyclerView sectionsRecyclerView;

    @BindView(R.id.iv_refresh)
    public ImageView ivRefresh;

    @BindView(R.id.comments_recyleview)
    public RecyclerView commentsRecyclerView;
    /**
     * Read from the intent on every initData call. It drives the book type lookup, the directory
     * and comment screens, and the case-insensitive match against message 285.
     */
    private String srcBookId;
    /**
     * Title from the intent, used in the offline exception and the error dialogs before a real
     * BookData is available.
     */
    private String bookName;

    @BindView(R.id.divider1)
    public View dividerV1;

    @BindView(R.id.v_scrollview)
    public NestedScrollView scrollView;

    @BindView(R.id.blurview)
    public RealtimeBlurView blurView;

    @BindView(R.id.iv_cover)
    public CoverImageView ivCover;
    @BindView(R.id.v_book_info)
    public View vBookInfo;
    @BindView(R.id.txt_name)
    public TextView txtName;
    @BindView(R.id.txt_author)
    public TextView txtAuthor;
    @BindView(R.id.txt_words)
    public TextView txtWords;
    @BindView(R.id.txt_hint_words)
    public TextView txtWordsHint;
    /**
     * Bound to txt_other2 and shows the finished or serialising status, while txtOther below shows
     * the category.
     */
    @BindView(R.id.txt_other2)
    public TextView txtOther1;
    @BindView(R.id.txt_other)
    public TextView txtOther;
    @BindView(R.id.txt_update_time)
    public TextView txtUpdateDate;


    @BindView(R.id.v_recommend)
    public View vRecommend;

    @BindView(R.id.ll_empty_comments)
    public View commentEmpty;

    @BindView(R.id.txt_nocomment_tip)
    public TextView txtCommentEmpty;

    @BindView(R.id.v_recommend_title)
    public View vRecommendTitle;

    @BindView(R.id.v_recommend_loading)
    View recommendLoadingView;

    @BindView(R.id.v_recommend_content)
    TopStyle1xNV recommendContent;

    @BindView(R.id.adView)
    public XFBannerV2 mAdView;

    @BindView(R.id.iv_cover_bg)
    public ImageView ivCoverBg;

    @BindView(R.id.txt_brief)
    public TextView txtBrief;

    @BindView(R.id.main_loading)
    LoadingLayout mainLoading;

    /**
     * Set only when a loaded book arrives, in initData's onNext and in updateView. It stays null
     * after a failed load, which is why the read, favorite, comment and menu paths check it first.
     */
    private BookData bookData;
    AppRepo appRepo = new AppRepo();
    /**
     * At most one instance is referenced at a time: showDownloadDialog dismisses and drops any
     * previous dialog, and onDestroy dismisses the current one.
     */
    DownloadDialog downloadDialog;
    /**
     * Filtered recommendations currently shown. The refresh button rebinds this same list, and it
     * does nothing while the list is empty.
     */
    private List<ListBook> recommendLists = new ArrayList<>();
    /**
     * Cleared each time comments are shown. The adapter keeps its own copy of the rows.
     */
    private List<CommentDao> commentsList = new ArrayList<>();

    /**
     * Pull-to-refresh handler. It passes forceRefresh true, so emitBookDetail clears the book
     * cache before fetching. Comments are still loaded with false from initData's success path.
     */
    private void refreshData(RefreshLayout refreshLayout) {
        initData(true);
    }

    private void emitComments(boolean forceRefresh, ObservableEmitter emitter) throws Exception {
        // The third argument is the negation of forceRefresh, so a forced reload passes false.
        // This requires bookData to be set, which loadComments checks before subscribing.
        emitter.onNext(DDBUtil.listComments(bookData.getSrcId(), null, !forceRefresh).getResults());
    }

    /**
     * Picks the recommendation source from the server flag. Flag 1 fetches a remote list for book
     * type 258, falling back to local detail recommendations if that fails or is empty; any other
     * book type goes straight to the local list. Flag 2 builds the list from primer books for the
     * book's tag. Any other flag emits an empty list, which loadRecommendBookList treats like too
     * few books and hides the section.
     */
    private void emitRecommendBooks(ObservableEmitter emitter) throws Exception {
        AppInfoDao infoDao = App.INSTANCE.getAppServerInfo();
        List<ListBook> recommends = new ArrayList<>();
        // Missing server info defaults to source 1.
        int openDefault = infoDao == null ? 1 : infoDao.getRecommendFlag_bak();

        // A negative tag id overrides the server flag. For example, flag 2 with tagId -1 still
        // takes the source-1 path.
        if (bookData.getTagId() < 0) {
            openDefault = 1;
        }

        if (openDefault == 1) {
            int type = BookContentFetcherCollection.getBookType(srcBookId);
            if (type == 258) {
                ListMsg listMsg = null;
                try {
                    listMsg = WellevelRepo.getWorkingWellevelRepo().recommendBookList(bookData.getSortid(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listMsg != null && listMsg.hasData()) {
                    recommends.addAll(listMsg.getData());
                }
                if (recommends.isEmpty()) {
                    recommends.addAll(DataHelper.loadDetailRecommendBooks());
                }
            } else {
                recommends.addAll(DataHelper.loadDetailRecommendBooks());
            }
        } else if (openDefault == 2) {
            // Tries up to 30 cached primer books for the tag first, and fetches 15 only when the
            // cache yields none.
            List<PrimerBook> primerBooks = DataHelper.fetchUserFetchPrimerBookByTagFromCache(bookData.tagId, 30);
            if (primerBooks.isEmpty()) {
                primerBooks = DataHelper.fetchUserFetchPrimerBookByTag(bookData.tagId, 15);
            }
            // The result of ListUtil.randList is not reassigned, so any reordering happens on
            // primerBooks itself before conversion.
            ListUtil.randList(primerBooks);
            for (PrimerBook book : primerBooks) {
                recommends.add(PrimerBook.toListBook(book));
            }
        }
        // Emits exactly once, possibly an empty list.
        emitter.onNext(recommends);
    }


    private void gotoBindAccount(Dialog dialog, View v) {
        // Dismisses the visitor prompt before opening the sign-in screen, so the dialog is not
        // left over the activity when the user returns.
        dialog.dismiss();
        startActivity(AuthUiActivity.createIntent(NovelDetailActivity.this));
    }

    public static Intent Instance(Context context, String srcBookId, String bookName) {
        Intent intent = new Intent(context, NovelDetailActivity.class);
        // NEW_TASK lets callers start this from a non-activity context. CLEAR_TOP removes
        // activities above an existing instance of this screen. The two extras are the only inputs
        // initData reads.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("srcBookId", srcBookId);
        intent.putExtra("bookName", bookName);
        return intent;
    }

    /**
     * Same intent as Instance, built from a script-side book info by mapping its bookId and title
     * onto the srcBookId and bookName extras.
     */
    public static Intent InstanceForJSBookInfo(Context context, JsVo.JsBookInfo bookInfo) {
        Intent intent = new Intent(context, NovelDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("srcBookId", bookInfo.bookId);
        intent.putExtra("bookName", bookInfo.title);
        return intent;
    }

    private void openDirectory(BookData book, View view) {
        // Opens the chapter index with no starting chapter. Section clicks in SectionAdapter use
        // the same screen but pass a volume chapter.
        startActivity(BookIndexActivity.Instance(this.getApplicationContext(), srcBookId, book.getTitle(), null));
    }


    /**
     * Adds the book to the shelf or removes it inside the emitter, and reports which one happened:
     * true means removed, false means added. Exceptions from the shelf calls are only logged, so
     * the outcome is reported even if the database write failed. When adding, the user's read
     * record is copied onto the new shelf entry so reading resumes at the saved chapter and
     * offset. Afterwards the button label flips and message 257 makes handleMessage redraw the
     * page.
     */
    private void toggleFavorite(String dbIdSafty, BookData book, TextView btnAddFav, View view) {
        if (TextUtils.isEmpty(srcBookId) || bookData == null) {
            return;
        }
        RxUtil.<Boolean>IO2Main(emitter -> {
                    // The current shelf membership is read again here rather than trusted from the
                    // button state. Two quick taps therefore act on the real shelf contents.
                    if (ShelfDataHelper.isFavBook(dbIdSafty)) {
                        try {
                            ShelfDataHelper.deleteBook(dbIdSafty);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emitter.onNext(true);
                    } else {
                        try {
                            FavBook favBook = FavBook.createFromFullBook(book);
                            NovelReadRecord readRecord = App.INSTANCE.dbHelper.readRecordDao().getReadRecord(AccountSyncService.getCurrentUserID(), book.getDbIdSafty());
                            if (readRecord != null) {
                                favBook.readChapterIdx = readRecord.readChapterIdx;
                                favBook.readChapterId = readRecord.getReadChapterId();
                                favBook.readChapterPid = readRecord.readChapterPid;
                                // Falls back to the record's srcId when no separate chapter book
                                // id was stored.
                                favBook.readChapterBookId = TextUtils.isEmpty(readRecord.readChapterBookId) ? readRecord.srcId : readRecord.readChapterBookId;
                                favBook.readChapterName = readRecord.getReadChapterName();
                                favBook.readChapterUrl = readRecord.getReadChapterUrl();
                                favBook.readOffset = readRecord.readOffset;
                                favBook.srcId = readRecord.srcId;
                            }

                            ShelfDataHelper.createOrUpdateFavBook(favBook);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emitter.onNext(false);
                    }
                }
        ).subscribe(new EmptyObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoading("操作中...", d);
            }

            @Override
            public void onNext(Boolean o) {
                dismissLoading();
                // true means the book was just removed, so the button returns to the add label.
                // selected=true marks the not-on-shelf state, the same mapping updateView uses.
                if (o) {
                    ToastUtil.showToast("《" + book.getTitle() + "》" + getResources().getString(R.string.xw_hint_delete_to_fav_success));
                    btnAddFav.setSelected(true);
                    btnAddFav.setText(R.string.xw_hint_add_to_fav);
                } else {
                    btnAddFav.setSelected(false);
                    btnAddFav.setText(R.string.xw_hint_delete_to_fav);
                    ToastUtil.showToast("《" + book.getTitle() + "》" + getResources().getString(R.string.xw_hint_title_add_fav_success));
                }

                // 257 is the message handleMessage answers with updateView. That redraw re-reads
                // the favorite state and the read-button label.
                EventBus.getDefault().post(Message.obtain(null, 257));
            }
        });
    }

    /**
     * Rebinds the existing recommendations after a fixed 1500 ms delay on the main looper, then
     * stops the spinning icon started in onRefresh. No new data is fetched. With an empty list the
     * animation is stopped immediately, so the icon never keeps spinning.
     */
    private void refreshRecommendBooks() {
        if (recommendLists.isEmpty()) {
            ivRefresh.clearAnimation();
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ListUtil.randList(recommendLists);
                recommendContent.setVisibility(View.VISIBLE);
                recommendContent.bindData(recommendLists, true);
                ivRefresh.clearAnimation();
            }
        }, 1500);
    }

    /**
     * Chooses where reading starts: a shelf entry wins, then the current user's read record for
     * this book, otherwise the reader opens from the directory. emitReadTarget emits one of
     * FavBook, NovelReadRecord or the String id, and onNext dispatches on that runtime type. Any
     * other value falls through to the directory branch.
     */
    private void doRead() {
        if (TextUtils.isEmpty(srcBookId) || bookData == null) {
            return;
        }

        RxUtil.IO2Main(emitter -> {
            emitReadTarget(emitter);
        }).subscribe(new EmptyObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoading("加载中...", d);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showToast("打开出错");
            }

            @Override
            public void onNext(Object o) {
                dismissLoading();
                if (o instanceof FavBook) {
                    startActivity(OpenBookReadActivity.Companion.InstanceForShelf(NovelDetailActivity.this.getApplicationContext(), (FavBook) o));
                } else if (o instanceof NovelReadRecord) {
                    startActivity(OpenBookReadActivity.Companion.InstanceForReadHistory(NovelDetailActivity.this.getApplicationContext(), (NovelReadRecord) o));
                } else {
                    startActivity(OpenBookReadActivity.Companion.InstanceForDirectory(NovelDetailActivity.this.getApplicationContext(), srcBookId, bookData.getTitle(), bookData.getAuthor(), null));
                }

            }
        });
    }


    /**
     * Grows the title bar by the status bar height and pads its top by the same amount, so the
     * bar's content sits below the translucent status bar set up in initView. For example, a 48 px
     * bar under a 24 px status bar becomes 72 px with 24 px more top padding. Each call adds the
     * height again, so it runs once from initView.
     */
    private void fitsImmersion() {
        if (QMUIStatusBarHelper.supportTranslucent()) {
            int statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            // 增加 titleBar 的高度
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            params.height += statusBarHeight;
            mTitleBar.setLayoutParams(params);
            // 设置 titleBar 的顶部间距
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    private void initAdmobAD() {
        // When AdHelper reports the detail banner as off, the banner view is hidden and never
        // loaded.
        boolean showDetailAD = AdHelper.Instance().isShowDetilBannerAd();
        if (!showDetailAD) {
            mAdView.setVisibility(View.GONE);
            return;
        }
        mAdView.setVisibility(View.VISIBLE);
        mAdView = (XFBannerV2) findViewById(R.id.adView);
        mAdView.loadData();//加载数据
    }

    //默认显示三条评论
    private void initCommentView(List<CommentDao> comments) {
        // The new-comment entry shows only when server info exists and allows editing comments.
        // With null or empty input the list hides and an empty prompt appears. Otherwise the first
        // three comments as received are kept and only those three are ordered newest first, so
        // the cut happens before sorting.
        boolean isEditComment = App.INSTANCE.getAppServerInfo() != null ? App.INSTANCE.getAppServerInfo().isEditComment() : false;
        findViewById(R.id.txt_newcomment).setVisibility(isEditComment ? View.VISIBLE : View.GONE);

        if (comments == null || comments.isEmpty()) {
            commentsRecyclerView.setVisibility(View.GONE);
            commentDivider.setVisibility(View.VISIBLE);
            commentEmpty.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtCommentEmpty, "还没有评论咧！来吐槽吧");
            return;
        }

        if (comments.size() > 3) {
            // subList returns a view over the caller's list, so the sort below reorders those
            // three entries inside the original list as well.
            comments = comments.subList(0, 3);
        }
        // A failed sort is only logged, and the three comments keep their received order.
        try {
            // 按发表时间倒序
            Collections.sort(comments, (c1, c2) -> {
                // The long difference is reduced to its sign instead of being cast to int, which
                // could flip the sign for large gaps. For example, with c1=1600 and c2=1700 the
                // diff is 100, so the result is 1 and the 1700 comment comes first.
                long diff = c2.getPosttime() - c1.getPosttime();
                return diff > 0L ? 1 : diff < 0L ? -1 : 0;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        commentEmpty.setVisibility(View.GONE);
        commentsRecyclerView.setVisibility(View.VISIBLE);
        commentDivider.setVisibility(View.VISIBLE);
        this.commentsList.clear();

        RecyclerView.Adapter adapter = new CommentAdapter(comments);
        // initCommentView runs on every comment reload. This check adds the divider decoration
        // only once instead of stacking another each time.
        if (commentsRecyclerView.getItemDecorationCount() == 0) {
            commentsRecyclerView.addItemDecoration(RecyclerViewItemDecoration.instanceForDefault());
        }
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        commentsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes duplicates through a HashSet, which relies on ListBook's equals and hashCode and
     * loses the original order. It then drops the current book: an entry is skipped if its id
     * equals bookData's srcId, or if both its author and title match. For example, a book with the
     * same title but a different author is kept. When bookData is null nothing is kept, yet the
     * empty list is still bound.
     */
    private void initRecommendBooksView(List<ListBook> listBooks) {
        if (listBooks == null || listBooks.isEmpty()) {
            recommendContent.setVisibility(View.GONE);
            return;
        }

        recommendLists.clear();
        List<ListBook> recommowBooks = new ArrayList<>(new HashSet(listBooks));
        if (this.bookData != null) {
            for (ListBook lb : recommowBooks) {
                if (!lb.getBookid().equals(bookData.getSrcId())
                        && (!lb.getAuthor().equals(bookData.getAuthor())
                        || !lb.getTitle().equals(bookData.getTitle()))) {
                    recommendLists.add(lb);
                }
            }
        }

        ListUtil.randList(recommendLists);
        vRecommendTitle.setVisibility(View.VISIBLE);
        recommendContent.setVisibility(View.VISIBLE);
        recommendContent.bindData(recommendLists, true);
    }

    /**
     * Comments appear only when server info exists, comments are enabled, a book is loaded, and
     * its srcId starts with one of the two prefixes. Otherwise the whole comment block is hidden
     * and no request is made. On error the list and divider are hidden but the empty prompt keeps
     * its previous visibility.
     */
    private void loadComments(boolean forceRefresh) {
        AppInfoDao infoDao = App.INSTANCE.getAppServerInfo();
        if (infoDao == null || !infoDao.isShowComments() || bookData == null
                || !(bookData.getSrcId().startsWith("259__") || this.bookData.getSrcId().startsWith("258__"))) {
            commentEmpty.setVisibility(View.GONE);
            commentDivider.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.GONE);
            return;
        }

        RxUtil.<List<CommentDao>>IO2Main(emitter -> {
            emitComments(forceRefresh, emitter);
        }).subscribe(new EmptyObserver<List<CommentDao>>() {
            @Override
            public void onSubscribe(Disposable d) {
                storeDisposable(d);
            }

            @Override
            public void onNext(List<CommentDao> comments) {
                initCommentView(comments);
            }

            @Override
            public void onError(Throwable e) {
                commentsRecyclerView.setVisibility(View.GONE);
                commentDivider.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a loading placeholder in the recommendation block while the list is fetched. The
     * result goes through emitRecommendBooks; errors show a toast and hide the block.
     */
    private void loadRecommendBookList() {
        if (bookData == null) {
            return;
        }
        RxUtil.<List<ListBook>>IO2Main(emitter -> {
            emitRecommendBooks(emitter);
        }).subscribe(new EmptyObserver<List<ListBook>>() {
            @Override
            public void onSubscribe(Disposable d) {
                storeDisposable(d);
                vRecommend.setVisibility(View.VISIBLE);
                recommendLoadingView.setVisibility(View.VISIBLE);
                recommendContent.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showToast("网络错误，稍等");
                vRecommend.setVisibility(View.GONE);
            }

            @Override
            public void onNext(List<ListBook> listBooks) {
                if (listBooks != null) {
                    recommendLoadingView.setVisibility(View.GONE);
                    // The three-book minimum is checked before initRecommendBooksView deduplicates
                    // and removes the current book, so the bound list can still hold fewer than
                    // three.
                    if (listBooks.size() >= 3) {
                        vRecommend.setVisibility(View.VISIBLE);
                        recommendContent.setVisibility(View.VISIBLE);
                        initRecommendBooksView(listBooks);
                    } else {
                        vRecommend.setVisibility(View.GONE);
                    }
                } else {
                    vRecommend.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up the shelf entry first and the read record second, both keyed by the book's
     * dbIdSafty. It emits the first one found, or srcBookId if neither exists. Requires bookData,
     * which doRead checks before subscribing.
     */
    private void emitReadTarget(ObservableEmitter emitter) throws Exception {
        String dbIdSafty = bookData.getDbIdSafty();
        FavBook favBook = ShelfDataHelper.getFavBookById(dbIdSafty);
        if (favBook != null) {
            emitter.onNext(favBook);
        } else {
            NovelReadRecord readRecord = App.INSTANCE.dbHelper.readRecordDao().getReadRecord(AccountSyncService.getCurrentUserID(), dbIdSafty);
            if (readRecord != null) {
                emitter.onNext(readRecord);
            } else {
                emitter.onNext(srcBookId);
            }
        }
    }

    /**
     * Full-width dialog anchored to the bottom of the screen. Confirm dismisses it and opens the
     * subscription purchase screen; cancel only dismisses it.
     */
    private void showUpgradeVIPTipDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_noboder);
        // 得到加载view
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.xw_upgrade_vip_dilaog, null);
        // 设置自定义布局
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.findViewById(R.id.txt_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(XPayActivity.InstanceForSub(NovelDetailActivity.this.getApplicationContext()));
            }
        });

        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        TextView txtTip = (TextView) layout.findViewById(R.id.txt_tip);
        txtTip.setText(AndroidP.fromHtml(String.format(getResources().getString(R.string.xw_title_upgrade_vip_tip))));

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.dialog_noboder);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        //宽度全屏
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);

        // Showing a dialog on a destroyed activity fails, so the dialog is shown only while the
        // activity is alive.
        if (!AndroidP.isActivityDestroyed(this)) {
            dialog.show();
        }
    }

    /**
     * Loads the book, clearing its cache first when forceRefresh is set. A null result throws
     * BookOffLineException, and a title and author found by ConfigData.checkOffLineBook throw
     * BookCopyrightException. initData's onError shows a different dialog for each. If the book is
     * on the shelf, the shelf's custom cover replaces the loaded cover unless it is empty or the
     * literal text "null"; in that case the shelf's stored cover is used.
     */
    private void emitBookDetail(boolean forceRefresh, ObservableEmitter emitter) throws Exception {
        if (forceRefresh) {
            BookUtil.clearBookCache(srcBookId);
        }
        BookData book = BookUtil.loadBookForDetail(srcBookId);

        if (book == null) {
            throw new BookOffLineException(srcBookId, bookName);
        }

        if (ConfigData.INSTANCE.checkOffLineBook(book.title, book.author)) {
            throw new BookCopyrightException(book.getSrcId(), book.getTitle());
        }

        String cover = book.cover;

        FavBook favBook = ShelfDataHelper.getFavBookById(book.getDbIdSafty());
        if (favBook != null) {
            String customCoverUrl = favBook.customCoverUrl;
            book.setCover(TextUtils.isEmpty(customCoverUrl) || customCoverUrl.equals("null") ? favBook.cover : customCoverUrl);
        }

        emitter.onNext(book);
    }

    /**
     * Fills every detail view from the book and stores it in bookData. It runs after each load and
     * again on message 257, so it sets visibility, text and listeners fully on every call instead
     * of relying on earlier state.
     */
    private void updateView(BookData book) {
        String dbIdSafty = book.getDbIdSafty();
        // Queried on each call, so a redraw after toggleFavorite shows the new shelf state.
        boolean isFav = ShelfDataHelper.isFavBook(dbIdSafty);

        this.bookData = book;
        mainLoading.setVisibility(View.GONE);
        vContent.setVisibility(View.VISIBLE);
        ivCover.load(book.getCover(), book.title, book.author);

        XMViewUtil.setText(txtName, book.getTitle());
        XMViewUtil.setText(txtAuthor, book.getAuthor());
        String brief = BaseBookContentFetcher.formatBrief(book.getBrief());
        XMViewUtil.setText(txtBrief, ContentUtils.formatParagraph(brief));

        int word_count = book.getWords();
        // Zero or negative word counts hide both the value and its label.
        if (word_count > 0) {
            txtWordsHint.setVisibility(View.VISIBLE);
            txtWords.setVisibility(View.VISIBLE);
            XMViewUtil.setText(txtWords, word_count + "");
        } else {
            txtWordsHint.setVisibility(View.GONE);
            txtWords.setVisibility(View.GONE);
        }

        String cateName = book.getCateName();
        // An empty category falls back to a fixed default label.
        if (TextUtils.isEmpty(cateName)) {
            cateName = "都市言情";
        }
        XMViewUtil.setText(txtOther, "类别：" + cateName);
        XMViewUtil.setText(txtOther1, book.isFinished() ? "完结" : "连载");

        String cover = book.getCover();
        ivCover.load(cover, book.title, book.author);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_cover);
        // Loads the cover again as a bitmap into the blurred background image. Both listener
        // callbacks invalidate the blur view so it redraws over the new image or the placeholder.
        // Both return false, so Glide still delivers the result to the target as usual.
        RequestBuilder<Bitmap> builder = Glide.with(ivCoverBg.getContext())
                .asBitmap()
                .load(book.getCover())
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        builder.apply(options)
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        blurView.invalidate();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        blurView.invalidate();
                        return false;
                    }
                })
                .into(ivCoverBg);

        findViewById(R.id.v_dir).setVisibility(View.VISIBLE);
        // The listener is replaced on each updateView, and it captures the latest book.
        findViewById(R.id.txt_dir).setOnClickListener(v -> openDirectory(book, v));

        long update_time = book.getLastUpdateTime();
        // Only 10-digit or 13-digit values are shown. 10-digit values are multiplied by 1000
        // before formatting, while 13-digit values are used as they are. For example, 1600000000
        // becomes 1600000000000, and an 11-digit value hides the field.
        if (update_time > 0 && (String.valueOf(update_time).length() == 10 || String.valueOf(update_time).length() == 13)) {
            boolean isTransLanMode = AppSettings.getInstance().isTransLanMode();
            String dataTime = DateFormatUtil.formatChineseShort(String.valueOf(update_time).length() > 10 ? update_time : update_time * 1000l);

            // In translation mode the whole HTML string, label and colored date together, goes
            // through ContentUtils.s2t before being parsed.
            String contentStr = isTransLanMode ?
                    ContentUtils.s2t("最近更新:<font color=#e5262a>" + dataTime + "</font>") : "最近更新:<font color=#e5262a>" + dataTime + "</font>";

            XMViewUtil.setText(txtUpdateDate, AndroidP.fromHtml(contentStr));
            txtUpdateDate.setVisibility(View.VISIBLE);
        } else {
            txtUpdateDate.setVisibility(View.GONE);
        }


        TextView btnAddFav = ((TextView) findViewById(R.id.btn_add_fav));
        // selected=false with the remove label means the book is already on the shelf.
        // toggleFavorite flips the same pair after each change.
        if (isFav) {
            btnAddFav.setSelected(false);
            XMViewUtil.setText(btnAddFav, getResources().getString(R.string.xw_hint_delete_to_fav));
        } else {
            btnAddFav.setSelected(true);
            XMViewUtil.setText(btnAddFav, getResources().getString(R.string.xw_hint_add_to_fav));
        }

        // Captures dbIdSafty and book from this call, so each redraw rebinds the click to the
        // latest data.
        btnAddFav.setOnClickListener(v -> toggleFavorite(dbIdSafty, book, btnAddFav, v));
        ((TextView) findViewById(R.id.btn_read)).setText(App.INSTANCE.dbHelper.isRecord(book.getDbIdSafty()) ? R.string.str_read_online : R.string.str_read_online1);

        List<SectionInfo> sections = book.getSections();
        // The divider stays hidden in both branches; only the list's visibility depends on having
        // sections.
        if (sections == null || sections.isEmpty()) {
            dividerV1.setVisibility(View.GONE);
            sectionsRecyclerView.setVisibility(View.GONE);
        } else {
            dividerV1.setVisibility(View.GONE);
            sectionsRecyclerView.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are set on every redraw, replacing whatever rows
            // were shown before.
            SectionAdapter adapter = new SectionAdapter();
            sectionsRecyclerView.setAdapter(adapter);
            sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter.setData(book.getSections());
        }
    }

    private void onBackClick(View v) {
        this.finish();
    }

    private void openMainPage(View v) {
        startActivity(MainActivity.Companion.Instance(this));
    }


    /**
     * Copies the given comments at construction, so later changes to the caller's list do not
     * change the rows shown.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private List<CommentDao> products = new ArrayList<>();

        public CommentAdapter(List<CommentDao> products) {
            this.products.addAll(products);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }


        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            CommentDao itemDetail = products.get(position);
            holder.bindData(itemDetail);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NovelDetailActivity.this).inflate(R.layout.ss_comment_item_layout, parent, false);
            return new CommentViewHolder(view);
        }
    }


    /**
     * setData keeps the caller's list itself rather than a copy and refreshes all rows. updateView
     * passes a non-empty list; a null list would fail in getItemCount.
     */
    private class SectionAdapter extends RecyclerView.Adapter<SectionViewHolder> {
        private List<SectionInfo> products = new ArrayList<>();

        public SectionAdapter() {

        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public void setData(List<SectionInfo> data) {
            products = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            SectionInfo itemDetail = products.get(position);
            // Every link view carries its SectionItem as its tag, set in
            // SectionViewHolder.bindData, so one listener serves them all. A link_id starting with
            // "259__" opens another detail page, using the item's url as the book id. Any other
            // item opens this book's index at a volume chapter built from the item's p_id, title
            // and link_id.
            holder.bindData(NovelDetailActivity.this, itemDetail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure, such as a view without a SectionItem tag or a null link id, is
                    // only logged and the click does nothing.
                    try {
                        SectionItem sectionItem = (SectionItem) v.getTag();
                        if (sectionItem.getLink_id().startsWith("259__")) {
                            UriHelper.startActivitySafty(NovelDetailActivity.this, NovelDetailActivity.Instance(context, sectionItem.getUrl(), sectionItem.getTitle()));
                        } else {
                            Chapter chapter = new Chapter();
                            chapter.setVolFlag(true);
                            chapter.setVol(true);
                            chapter.setP_id(sectionItem.getP_id());
                            chapter.setName(sectionItem.getTitle());
                            chapter.setId(sectionItem.getLink_id());
                            UriHelper.startActivitySafty(NovelDetailActivity.this,
                                    BookIndexActivity.Instance(context, bookData.getSrcId(), bookData.getTitle(), chapter));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout parameters from the row's root XML element are
            // not applied.
            View view = LayoutInflater.from(App.INSTANCE).inflate(R.layout.ss_book_section_data_view, null, false);
            return new SectionViewHolder(view);
        }
    }

    /****************************** ViewHolder ********************************/
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView tvTitle;

        @BindView(R.id.tv_brief)
        public TextView tvBrief;

        @BindView(R.id.tv_author)
        public TextView tvAuthor;

        @BindView(R.id.tv_time)
        public TextView tvTime;

        @BindView(R.id.iv_header)
        public ImageView ivHeader;

        /**
         * ButterKnife.bind fills the annotated fields through
         * NovelDetailActivity$CommentViewHolder_ViewBinding. It throws if the row layout lacks any
         * of the five ids.
         */
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(CommentDao commentDao) {
            XMViewUtil.setText(tvTitle, commentDao.getTitle());
            XMViewUtil.setText(tvBrief, AndroidP.fromHtml(commentDao.getContent()));
            XMViewUtil.setText(tvAuthor, commentDao.getAuthor());

            // Posttime is treated as seconds and scaled to milliseconds before formatting, the
            // same scaling updateView applies to 10-digit update times.
            String date = DateFormatUtil.formatChineseShort(commentDao.getPosttime() * 1000l);
            XMViewUtil.setText(tvTime, date);
            // The user's image goes into the avatar view, with a default avatar drawable supplied
            // by resource id.
            XMViewUtil.setCoverData(ivHeader, commentDao.getUserimage(), R.drawable.user_default_header);

            XMViewUtil.setText(tvBrief, commentDao.getContent());
        }
    }


    /**
     * Renders one section as a flow of text views: a decorated title, then every data item, then
     * every book link. Each link is underlined and tagged with its SectionItem for the shared
     * click listener.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_flowlayout)
        public FlowLayout tagFlowLayout;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(Context context, SectionInfo sectionInfo, View.OnClickListener onClickListener) {
            // Holders are recycled, so views from the previous binding are removed before new ones
            // are added.
            tagFlowLayout.removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tv = (TextView) mInflater.inflate(R.layout.ss_book_section_title, null, false);
            XMViewUtil.setText(tv, "❀" + sectionInfo.getTitle() + "❀");
            tagFlowLayout.addView(tv, layoutParams);

            // getData and getBook_links must return non-null lists, since iterating over null
            // throws. An empty list simply adds no links.
            for (SectionItem item : sectionInfo.getData()) {
                ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tv1 = (TextView) mInflater.inflate(R.layout.ss_book_section_item, null, false);
                tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv1.getPaint().setAntiAlias(true);
                tv1.setTag(item);
                tv1.setOnClickListener(onClickListener);
                XMViewUtil.setText(tv1, item.getTitle() + "/");
                tagFlowLayout.addView(tv1, itemLayoutParams);
            }

            for (SectionItem item : sectionInfo.getBook_links()) {
                ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tv1 = (TextView) mInflater.inflate(R.layout.ss_book_section_item, null, false);
                tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv1.getPaint().setAntiAlias(true);
                tv1.setTag(item);
                tv1.setOnClickListener(onClickListener);
                XMViewUtil.setText(tv1, item.getTitle() + "/");
                tagFlowLayout.addView(tv1, itemLayoutParams);
            }
        }
    }

    /**
     * Runs on the main thread through EventBus and ignores messages once the activity is
     * destroyed. Message 285 carries a book id in obj and reloads comments only when it matches
     * srcBookId, ignoring case. Message 257 redraws the page from bookData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(Message msg) {
        if (AndroidP.isActivityDestroyed(this)) {
            return;
        }

        switch (msg.what) {
            case 285:
                if (msg.obj.toString().equalsIgnoreCase(srcBookId)) {
                    refreshComment();
                }
                break;
            case 257:
                updateView(bookData);
            default:
                break;
        }
    }

    public void initData(boolean forceRefresh) {
        srcBookId = getIntent().getStringExtra("srcBookId");
        bookName = getIntent().getStringExtra("bookName");
        if (TextUtils.isEmpty(srcBookId)) {
            ToastUtil.showToast("参数错误");
            this.finish();
            return;
        }
        // Resets the scroll position and hides recommendations first, so a reload does not briefly
        // show the previous book's section.
        scrollView.scrollTo(0, 0);
        vRecommend.setVisibility(View.GONE);
        RxUtil.<BookData>IO2Main(emitter -> {
            emitBookDetail(forceRefresh, emitter);
        }).subscribe(new EmptyObserver<BookData>() {
            @Override
            public void onSubscribe(Disposable d) {
                storeDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                // Stops the pull-to-refresh spinner only if this load came from a pull.
                if (vContent.getState() == RefreshState.Refreshing) {
                    vContent.finishRefresh();
                }

                if (e instanceof BikooServerBusyException) {
                    TipDialogUtil.showRevertApiServerDialog(NovelDetailActivity.this, new TipDialogUtil.ChangeServerListener() {
                        @Override
                        public void onCanceled() {
                            NovelDetailActivity.this.finish();
                        }

                        @Override
                        public void onChangeServer() {
                            initData(false);
                        }
                    });
                } else if (e instanceof BookCopyrightException) {
                    BookCopyrightException copyrightException = (BookCopyrightException) e;
                    TipDialogUtil.showBookOffLineTipDialog(NovelDetailActivity.this, bookName, "detail", () -> finishActivity());
                } else if (e instanceof BookOffLineException || e instanceof NetErrorResourceNotFoundException) {
                    TipDialogUtil.showBookOffLineTipDialog(NovelDetailActivity.this, bookName, "detail", () -> finishActivityOnTip());
                } else {
                    NetworkErrorLayout neterrorlayout = findViewById(R.id.neterrorlayout);
                    neterrorlayout.setVisibility(View.VISIBLE);
                    neterrorlayout.setRefreshListener(() -> {
                        retryLoad(neterrorlayout);
                    });

                    ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
                }
            }

            private void retryLoad(NetworkErrorLayout neterrorlayout) {
                neterrorlayout.setVisibility(View.GONE);
                initData(true);
            }

            private void finishActivity() {
                NovelDetailActivity.this.finish();
            }

            private void finishActivityOnTip() {
                NovelDetailActivity.this.finish();
            }

            @Override
            public void onNext(BookData book) {
                // Assigned before updateView and the two loads below, which all read bookData.
                bookData = book;
                dismissLoading();
                if (vContent.getState() == RefreshState.Refreshing) {
                    vContent.finishRefresh();
                }

                if (book != null) {
                    updateView(book);
                    // Recommendations and comments both depend on the loaded book, so they start
                    // only after bookData is set.
                    loadRecommendBookList();
                    loadComments(false);
                }
            }
        });
    }


    /**
     * Prepares the views before the first load. vContent stays invisible and the loading layout
     * visible until updateView swaps them. EventBus registration here is matched by unregister in
     * onDestroy.
     */
    public void initView() {
        QMUIStatusBarHelper.translucent(this, Color.parseColor("#44000000"));
        // Runs after the status bar is made translucent, so the title bar extends under it by
        // exactly the status bar height.
        fitsImmersion();
        mTitleBar.setMiddleText(R.string.hint_book_detail);
        mTitleBar.setLeftImageViewOnClickListener(view -> onBackClick(view));
        XMViewUtil.setText(txtNewComment, "沙发归我！");
        mTitleBar.setRightImageViewOnClickListener(view -> openMainPage(view));
        vContent.setEnableRefresh(true);
        vContent.setOnRefreshListener(refreshLayout -> refreshData(refreshLayout));
        vContent.setEnableLoadMore(false);
        vContent.setVisibility(View.INVISIBLE);
        mainLoading.setVisibility(View.VISIBLE);

        initAdmobAD();
        EventBus.getDefault().register(this);
    }

    /**
     * The view's selected state tracks expansion. When unselected, the brief expands to 50 lines
     * and the arrow points up; when selected, it collapses back to 4 lines and the arrow points
     * down. The state flips at the end, so taps alternate.
     */
    @OnClick(R.id.txt_brief)
    public void moreBrief(View v) {
        TextView textView = (TextView) v;
        if (!textView.isSelected()) {
            txtBrief.setMaxLines(50);
            textView.setText(R.string.xw_show_short_brief);
            ((ImageView) findViewById(R.id.iv_indicator)).setImageResource(R.drawable.ic_read_arrow_up);
        } else {
            ((ImageView) findViewById(R.id.iv_indicator)).setImageResource(R.drawable.ic_read_arrow_down);
            txtBrief.setMaxLines(4);
            textView.setText(R.string.str_open_more_brief);
        }
        textView.setSelected(!textView.isSelected());

    }

    @OnClick(R.id.txt_morecomments)
    public void moreComments() {
        startActivity(CommentsListActivity.Instance(this, srcBookId));
    }

    /**
     * Views must be bound before initView and initData touch the annotated fields, so
     * ButterKnife.bind comes first.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_detail);
        ButterKnife.bind(this);
        initView();
        initData(false);
    }


    /**
     * Returns false, so no menu is shown, while no book is loaded. The share text joins the book
     * title with a formatted tip built from the package name and the app name. Any inflation or
     * cast failure also results in no menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (TextUtils.isEmpty(srcBookId) || bookData == null) {
            return false;
        }
        try {
            getMenuInflater().inflate(R.menu.ft_book_detail, menu);
            ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.ab_share));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareString = "读《" + bookData.getTitle() + "》" + String.format(getResources().getString(R.string.ft_share_book_tip),
                    PApp.getApp().getPackageName(), App.INSTANCE.getString(R.string.app_name));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
            if (mShareActionProvider != null) {
                mShareActionProvider.setShareIntent(shareIntent);
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Unregisters from EventBus, releases the banner and the repository, and dismisses any
     * download dialog. Dismissal errors are swallowed, and the field is cleared in finally either
     * way.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mAdView != null) {
            mAdView.onDestroy();
        }
        mAdView = null;
        if (appRepo != null) {
            appRepo.clean();
        }
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            downloadDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Visitors get a centred prompt, 90% of the screen width, offering to bind an account before
     * commenting; its close icon is hidden, leaving cancel and bind as the only buttons. Signed-in
     * users go straight to the new-comment screen.
     */
    @OnClick(R.id.txt_newcomment)
    public void onNewComment() {
        if (AccountSyncService.isVisitor()) {
            final Dialog dialog = new Dialog(this, R.style.dialog_noboder);
            // 得到加载view
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wm_open_book_error_tip_dialog, null);
            // 设置自定义布局
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView btnOther = (TextView) layout.findViewById(R.id.btn_see_other);
            XMViewUtil.setText(btnOther, "取消");
            layout.findViewById(R.id.btn_see_other).setOnClickListener(v -> dialog.dismiss());

            TextView btnOK = (TextView) layout.findViewById(R.id.btn_ok);
            XMViewUtil.setText(btnOK, "去绑定云帐户");
            btnOK.setOnClickListener(v -> gotoBindAccount(dialog, v));

            TextView txtTip = (TextView) layout.findViewById(R.id.txt_tip);
            XMViewUtil.setText(txtTip, "发表评论前，请您先绑定云帐户");

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                window.setWindowAnimations(R.style.dialog_noboder);
            }
            window.setGravity(Gravity.CENTER);
            params.width = (int) (App.INSTANCE.getScreenWidth() * 0.9f);
            window.setAttributes(params);
            layout.findViewById(R.id.iv_close).setVisibility(View.GONE);
            // The dialog is shown and handed to setShowDialog only while the activity is alive.
            if (!AndroidP.isActivityDestroyed(this)) {
                dialog.show();
                setShowDialog(dialog);
            }
        } else {
            startActivity(NewCommentActivity.Instance(this, srcBookId));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads the extras through getIntent(), so setIntent must come first; otherwise
        // the previous book would reload.
        setIntent(intent);
        initData(false);
    }

    @Override
    public void onPause() {
        // Forwards pause to the banner, which onDestroy may already have nulled.
        if (mAdView != null) {
            mAdView.onPause();
        }
        super.onPause();
    }

    /**
     * Starts an endless rotation on the refresh icon, and refreshRecommendBooks clears it after
     * its delay. An empty list returns before the animation starts, so the icon never spins
     * without a matching clear.
     */
    @OnClick({R.id.iv_refresh, R.id.iv_ref})
    public void onRefresh(View v) {
        if (recommendLists == null || recommendLists.isEmpty()) {
            return;
        }

        ivRefresh.startAnimation(AnimationUtils.loadAnimation(App.INSTANCE.getApplicationContext(), R.anim.anim_full_rotation_infinitely));
        refreshRecommendBooks();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.onResume();
        }

        // The title bar shows the book title once a book is loaded, and the generic detail title
        // otherwise.
        if (bookData != null) {
            mTitleBar.setMiddleText(bookData.getTitle());
        } else {
            mTitleBar.setMiddleText(R.string.hint_book_detail);
        }

        super.onResume();
    }

    /**
     * Forces a comment reload; message 285 triggers this.
     */
    public void refreshComment() {
        loadComments(true);
    }

    /**
     * Replaces any existing dialog, so at most one DownloadDialog is referenced. A failed
     * dismissal is ignored, and the field is cleared in finally either way.
     */
    public void showDownloadDialog() {
        try {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            downloadDialog = null;
        }
        downloadDialog = new DownloadDialog(this);
        downloadDialog.show();
    }


    /**
     * Full-width dialog anchored to the bottom of the screen. Its enter-read button dismisses it
     * and runs doRead, and its close button only dismisses it.
     */
    private class DownloadDialog extends Dialog {
        DownloadDialog(NovelDetailActivity activity) {
            super(activity, R.style.dialog_noboder);
            init();
        }

        private void init() {
            View layout = LayoutInflater.from(App.INSTANCE.getApplicationContext()).inflate(R.layout.xw_download_book_dialog, null);
            setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        DownloadDialog.this.dismiss();
                    }
                    doRead();
                }
            };
            layout.findViewById(R.id.btn_enter_read).setOnClickListener(onClickListener);

            TextView txtDownloadPersent = (TextView) layout.findViewById(R.id.txt_download_persent);
            ProgressBar mDownlaodProgress = (ProgressBar) layout.findViewById(R.id.download_progress);

            layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        DownloadDialog.this.dismiss();
                    }
                }
            });


            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setWindowAnimations(R.style.dialog_noboder);
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            //宽度全屏
            params.width = getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(params);
        }
    }


    /**
     * Click handler for the read button. It delegates to doRead(), which returns early until a
     * book is loaded.
     */
    @OnClick(R.id.btn_read)
    public void doRead(View view) {
        doRead();
    }
}
