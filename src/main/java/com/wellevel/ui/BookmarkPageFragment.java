/*
 * Lists the bookmarks saved for one book, newest first, and lets the user open one in the reader
 * or delete it. initView reads the book id from the arguments and sets up the RecyclerView.
 * initData and refresh then go through fetchData and loadData, which run loadBookmarks through
 * RxUtil.IO2Main and pass the list on to showBookmarks. showBookmarks either shows the empty view
 * or copies the list into mListItems, which is the list the adapter reads. Each row's holder
 * either opens the reader and finishes the host activity, or removes its bookmark from mListItems
 * and from the database.
 */
package com.wellevel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.core.BaseFragment;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.DateFormatUtil;
import com.app.core.wr.widget.RecyclerViewItemDecoration;
import com.biko.reader.R;
import com.wellevel.db.BookMarkInfo;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.widget.SwipeItemLayout;
import com.wellevel.widget.XMViewUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BookmarkPageFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance; initView sets it from a string resource and every
     * holder's bind formats dates with it.
     */
    private static String dateFormatString;

    /**
     * The id is stored in the fragment arguments rather than a field, so Android restores it when
     * it recreates the fragment; initView reads it back.
     */
    public static BookmarkPageFragment Instance(String srcBookId) {
        BookmarkPageFragment frag = new BookmarkPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("srcBookId", srcBookId);
        frag.setArguments(bundle);
        return frag;
    }

    @BindView(R.id.recyle_view)
    RecyclerView recyclerView;
    @BindView(R.id.txt_user_tip)
    TextView txtUserTip;

    private BookmarkAdapter mAdapter;
    /**
     * The adapter's only data source; showBookmarks refills it and the delete click removes from
     * it, so both must call notifyDataSetChanged afterwards.
     */
    private LinkedList<BookMarkInfo> mListItems;
    private String srcBookId;

    /**
     * A failed query is only printed and leaves the list empty, so the emitter always sends
     * exactly one list and then completes, and a failure shows the empty view. For example, read
     * times 100, 300 and 200 come out as 300, 200, 100.
     */
    private void loadBookmarks(ObservableEmitter<List<BookMarkInfo>> subscriber) throws Exception {
        List<BookMarkInfo> books = new ArrayList<>();
        try {
            books.addAll(App.INSTANCE.dbHelper.queryBookmarksByBookId(srcBookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // newest bookmarks first
            Collections.sort(books, (first, second) -> first.getReadTime() > second.getReadTime() ? -1
                    : first.getReadTime() < second.getReadTime() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscriber.onNext(books);
        subscriber.onComplete();
    }

    private void updateView(List<BookMarkInfo> value) {
        showBookmarks(value);
    }

    public void fetchData() {
        loadData();
    }

    protected void loadData() {
        // The Disposable from onSubscribe goes to showLoading, and onNext dismisses loading before
        // rendering the list.
        RxUtil.IO2Main(this::loadBookmarks).subscribe(new EmptyObserver<List<BookMarkInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoading(R.string.txt_loading, d);
            }

            @Override
            public void onNext(List<BookMarkInfo> value) {
                dismissLoading();
                updateView(value);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void initData() {
        setLoadViewEnable(true, false);
        fetchData();
    }


    @Override
    public void initView() {
        setTitleBarEnable(false);
        boolean isNightMode = AppSettings.getInstance().isNightMode();
        dateFormatString = App.INSTANCE.getResources().getString(R.string.ft_date_format);
        mListItems = new LinkedList<>();
        // loadBookmarks queries by this id, so initView must have run before any fetchData.
        srcBookId = getArguments().getString("srcBookId");

        mAdapter = new BookmarkAdapter();
        // Adds a row divider of size 2, whose colour depends on night mode.
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.instance(2, isNightMode ? 583847116 : -1907998));
        recyclerView.setLayoutManager(new LinearLayoutManager(App.INSTANCE.getApplicationContext()));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(App.INSTANCE.getApplicationContext()));
        recyclerView.setAdapter(mAdapter);
        // The list stays hidden until showBookmarks receives a non-empty result.
        recyclerView.setVisibility(View.GONE);
    }

    protected void showBookmarks(List<BookMarkInfo> value) {
        // An empty result hides both the list and the delete tip and shows an empty view with
        // retry turned off. The delete click also lands here when its last row is removed.
        if (value.isEmpty()) {
            setLoadViewEnable(false, false);
            setEmpyViewEnable(true);
            mEmptyView.highlight();
            mEmptyView.setMessage("暂无书签哟");
            mEmptyView.enableRetry(false);
            txtUserTip.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            txtUserTip.setVisibility(View.VISIBLE);
            txtUserTip.setText(R.string.str_bookmark_delete_tip);
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // reads mListItems directly.
            mListItems.clear();
            mListItems.addAll(value);
            mAdapter.notifyDataSetChanged();
            setLoadViewEnable(false, false);
        }
    }

    @Override
    public void refresh() {
        setEmpyViewEnable(false);
        setLoadViewEnable(true, false);
        fetchData();
    }

    @Override
    public int getViewResId() {
        return R.layout.ss_deleteable_xlist_layout;
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private BookMarkInfo mData;
        TextView contentView;
        TextView chapterView;
        TextView dateView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            // A tap on the main area opens the bookmark, and a tap on the delete view goes to
            // onClick.
            itemView.findViewById(R.id.main).setOnClickListener(this::openBookmark);
            contentView = (TextView) itemView.findViewById(R.id.mark_content);
            chapterView = (TextView) itemView.findViewById(R.id.mark_chapter_title);
            dateView = (TextView) itemView.findViewById(R.id.mark_date);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        /**
         * Starts the reader at this bookmark, then finishes the host activity unless it is gone or
         * already destroyed.
         */
        private void openBookmark(View v) {
            startActivity(OpenBookReadActivity.Companion.InstanceForBookmark(App.INSTANCE.getApplicationContext(), mData));
            Activity activity = getActivity();
            if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                activity.finish();
            }
        }

        void bind(BookMarkInfo data) {
            mData = data;
            String firstLine = data.getFirstLine();
            contentView.setText(firstLine + "...");
            XMViewUtil.setText(chapterView, data.getChapterName());
            dateView.setText(DateFormatUtil.formatDate(data.getReadTime(), dateFormatString));
        }

        @Override
        public void onClick(View view) {
            // The row is removed from the list first and the database row second. If it was the
            // last one, for example 1 item becoming 0, showBookmarks switches to the empty view;
            // otherwise the list just redraws.
            BookmarkPageFragment.this.mListItems.remove(mData);
            if (BookmarkPageFragment.this.mListItems.isEmpty()) {
                BookmarkPageFragment.this.showBookmarks(mListItems);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            App.INSTANCE.dbHelper.deleteBookmark(mData);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        protected LayoutInflater inflater;

        BookmarkAdapter() {
            inflater = LayoutInflater.from(BookmarkPageFragment.this.getContext());
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any non-null BookMarkInfo gives type 1, which is the only type onCreateViewHolder
            // inflates.
            Object data = mListItems.get(position);
            if (data instanceof BookMarkInfo) {
                return 1;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only rows built as BookmarkViewHolder are bound; each bind sets the holder's mData
            // used by open and delete.
            if (holder instanceof BookmarkViewHolder) {
                ((BookmarkViewHolder) holder).bind(mListItems.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // The row is inflated without a parent, so its layout params are set here to full
                // width and wrap-content height.
                View view = inflater.inflate(R.layout.ss_book_mark_list_item, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new BookmarkViewHolder(view);
            }
            return null;
        }

    }

}
