/*
 * Lists the current user's favourited galleries by paging through DDBUtil.loadFavList twenty
 * favourites at a time and showing them with Tab1FinderFragment.GalleryAdapter. Each favourite is
 * loaded through FavableDao.load and kept only if it is a BookGalleryDao, so a page can show fewer
 * than twenty rows, or none, while more remain. Paging works as in the finder tab: loading blocks
 * overlapping requests, nextKey carries on from the last page, and hasMore stops follow-up loads.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.QueryResultPage;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.app.core.BaseFragmentActivity;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.aws.dao.business.BookGalleryDao;
import com.aws.dao.fav.FavableDao;
import com.aws.dao.fav.IFavable;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.store.Tab1FinderFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The current user's favourite book galleries, newest first, a page at a time as the list reaches
 * its end; a tap opens the gallery.
 */
public class FavListActivity extends BaseFragmentActivity {

    /**
     * Counts favourites fetched per request, before non-gallery ones are filtered out.
     */
    private static final int PAGE_SIZE = 20;

    private final Tab1FinderFragment.GalleryAdapter adapter = new Tab1FinderFragment.GalleryAdapter();
    private Map<String, AttributeValue> nextKey = null;
    private boolean hasMore = true;
    private boolean loading = false;

    public static Intent Instance(Context context) {
        return new Intent(context, FavListActivity.class);
    }

    @Override
    public int getViewResId() {
        return R.layout.act_fav_list;
    }

    @Override
    public void initView() {
        mTitleBar.setMiddleText(R.string.fav_list_title);
        mTitleBar.setLeftImageViewOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!rv.canScrollVertically(1)) {
                    loadPage(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        loadPage(true);
    }

    @Override
    public void refresh() {
        loadPage(true);
    }

    private void loadPage(final boolean first) {
        if (loading || (!first && !hasMore)) {
            return;
        }
        loading = true;
        final Map<String, AttributeValue> key = first ? null : nextKey;
        RxUtil.<List<BookGalleryDao>>IO2Main(emitter -> {
            QueryResultPage<FavableDao> page = DDBUtil.loadFavList(AccountSyncService.getCurrentUserID(), key, PAGE_SIZE);
            List<BookGalleryDao> galleries = new ArrayList<>();
            // Example: a page of 20 favourites with 15 galleries and 5 other kinds yields 15 rows.
            for (FavableDao fav : page.getResults()) {
                IFavable favable = FavableDao.load(fav);
                if (favable instanceof BookGalleryDao) {
                    galleries.add((BookGalleryDao) favable);
                }
            }
            // Written inside the background block; onNext derives hasMore from it after the list
            // arrives.
            nextKey = page.getLastEvaluatedKey();
            emitter.onNext(galleries);
            emitter.onComplete();
        }).subscribe(new EmptyObserver<List<BookGalleryDao>>() {
            @Override
            public void onSubscribe(Disposable d) {
                storeDisposable(d);
                if (first) {
                    setErrorViewEnable(false);
                    // Unlike the finder tab, the loading view shows on every first-page load, even
                    // over existing rows.
                    setLoadViewEnable(true);
                }
            }

            @Override
            public void onNext(List<BookGalleryDao> galleries) {
                loading = false;
                setLoadViewEnable(false);
                hasMore = nextKey != null;
                adapter.setData(galleries, !first);
                // Checks the whole list after this page, so a later page that filters down to
                // nothing does not show the empty view while earlier rows exist.
                setEmpyViewEnable(adapter.getItemCount() == 0);
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                setLoadViewEnable(false);
                // Only first-page failures show the error view; a failed follow-up page keeps its
                // rows, and since loading is cleared, scrolling retries it.
                if (first) {
                    setErrorViewEnable(true);
                }
            }
        });
    }
}
