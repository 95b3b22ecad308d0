/*
 * Shows book galleries in a vertical list, loading them from DynamoDB page by page through
 * DDBUtil.listBookGallery. initData and reload request the first page; scrolling to the bottom
 * requests the page after nextKey. The fields loading, hasMore and nextKey are shared by the
 * scroll listener and the Rx callbacks and gate requests, so only one is in flight and none follow
 * the last page. GalleryAdapter is public and static, and FavListActivity reuses it.
 */
package com.wellevel.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.app.core.BaseFragment;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.aws.dao.business.BookGalleryDao;
import com.aws.dao.doc.ListBookDoc;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.ui.BookGalleryDetailActivity;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finder tab: the book galleries (curated collections), newest first, a page at a time as the list
 * reaches its end; a tap opens the gallery.
 */
public class Tab1FinderFragment extends BaseFragment {

    private final GalleryAdapter adapter = new GalleryAdapter();
    /**
     * Last evaluated key of the page shown last; null before the first load and after the final
     * page.
     */
    private Map<String, AttributeValue> nextKey = null;
    /**
     * False once a page comes back without a last evaluated key; first-page loads ignore it.
     */
    private boolean hasMore = true;
    /**
     * Set while a request is out and cleared in onNext or onError, so after a failure the next
     * scroll retries.
     */
    private boolean loading = false;

    @Override
    public int getViewResId() {
        return R.layout.tab1_finder_fragment;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = mContentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom, or when the list is too short to
                // scroll; onScrolled fires repeatedly there, so loadPage's guard drops the
                // repeats.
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
    public void reload() {
        loadPage(true);
    }

    /** First page (cache allowed) when [first], else the page after the last one loaded. */
    private void loadPage(final boolean first) {
        // A running request blocks everything, reload included; beyond that, only follow-up pages
        // stop once hasMore is false. Example: after a page with a null key, scrolling returns
        // here but reload still fetches page one.
        if (loading || (!first && !hasMore)) {
            return;
        }
        loading = true;
        // Captured before the async call so the request uses the key as it was when loading began.
        final Map<String, AttributeValue> key = first ? null : nextKey;
        RxUtil.<DDBUtil.BookGalleyListQueryResult>IO2Main(() -> DDBUtil.listBookGallery(BookGalleryDao.defaultType, key, true))
                .subscribe(new EmptyObserver<DDBUtil.BookGalleyListQueryResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        // Only a first-page load touches the error and loading views, and the
                        // spinner shows only over an empty list, so a reload over existing rows
                        // shows none.
                        if (first) {
                            setErrorViewEnable(false);
                            setLoadViewEnable(adapter.getItemCount() == 0);
                        }
                    }

                    @Override
                    public void onNext(DDBUtil.BookGalleyListQueryResult page) {
                        loading = false;
                        setLoadViewEnable(false);
                        // DynamoDB returns no last evaluated key on the final page, so null here
                        // ends paging.
                        nextKey = page.getLastEvaluatedKey();
                        hasMore = nextKey != null;
                        // The first page replaces the rows, later pages append to them.
                        adapter.setData(page.getResults(), !first);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        setLoadViewEnable(false);
                        // An error on a later page, or on a reload with rows shown, keeps the list
                        // as it is with no error view.
                        if (first && adapter.getItemCount() == 0) {
                            setErrorViewEnable(true);
                        }
                    }
                });
    }

    /** Gallery rows: title, description, book count and the first book's cover. */
    public static class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BookGalleryDao> galleries = new ArrayList<>();

        /**
         * append false clears before adding; a null list adds nothing, so a null first page
         * empties the list, and notifyDataSetChanged redraws every row either way.
         */
        public void setData(List<BookGalleryDao> list, boolean append) {
            if (!append) {
                galleries.clear();
            }
            if (list != null) {
                galleries.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_gallery, parent, false);
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract; binding looks
            // views up on itemView instead of holder fields.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final BookGalleryDao gallery = galleries.get(position);
            View view = holder.itemView;
            XMViewUtil.setText((TextView) view.findViewById(R.id.txt_title), gallery.getTitle());
            XMViewUtil.setText((TextView) view.findViewById(R.id.txt_desc), gallery.getDescription());
            // The count string is filled with both the book count and the collect count.
            XMViewUtil.setText((TextView) view.findViewById(R.id.txt_count),
                    view.getContext().getString(R.string.gallery_book_count, gallery.getBookcount(), gallery.getCollectcount()));
            List<ListBookDoc> books = gallery.getBooks();
            // The first book's cover, or null when the gallery has no books, in which case
            // ic_default_cover is passed as the fallback.
            String cover = books == null || books.isEmpty() ? null : books.get(0).getCover();
            XMViewUtil.setCoverData((ImageView) view.findViewById(R.id.iv_cover), cover, R.drawable.ic_default_cover);
            // The listener is set on every bind, so a recycled row opens the gallery now bound to
            // it, not an earlier one.
            view.setOnClickListener(v -> v.getContext().startActivity(
                    BookGalleryDetailActivity.Instance(v.getContext(), gallery.getDataid(), gallery.getDatatype())));
        }

        @Override
        public int getItemCount() {
            return galleries.size();
        }
    }
}
