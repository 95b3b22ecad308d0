/*
 * Shows the end-of-book screen. The factory packs the ids, the category name and the finished flag
 * into the intent. initView reads them back for the title and the status text and keeps the two
 * ids in fields, and the filter in initData relies on those fields. initData loads the recommended
 * books through RxUtil and drops the book's own entries from them. The loading view shows from
 * subscription until a result or error arrives, and the list view is hidden when nothing is left
 * or the load fails.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.core.BaseFragmentActivity;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.vo.ListBook;
import com.biko.reader.R;
import com.wellevel.databrain.DataHelper;
import com.wellevel.widget.TopStyle1xNV;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * End of a book: says whether the book is finished or awaits updates and lists recommended books
 * (the book itself left out).
 */
public class ReadRecommendActivity extends BaseFragmentActivity {

    private String dbId;
    private String srcBookId;

    /**
     * The extra keys here must match the ones initView reads; a missing isFinished is read as
     * false, which picks the updating text.
     */
    public static Intent Instance(Context context, String dbId, String srcBookId, String cateName, boolean isFinished) {
        Intent intent = new Intent(context, ReadRecommendActivity.class);
        intent.putExtra("dbId", dbId);
        intent.putExtra("srcBookId", srcBookId);
        intent.putExtra("cateName", cateName);
        intent.putExtra("isFinished", isFinished);
        // NEW_TASK: callers may pass the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getViewResId() {
        return R.layout.act_read_recommend;
    }

    @Override
    public void initView() {
        dbId = getIntent().getStringExtra("dbId");
        srcBookId = getIntent().getStringExtra("srcBookId");
        String cateName = getIntent().getStringExtra("cateName");
        boolean isFinished = getIntent().getBooleanExtra("isFinished", false);
        // A missing category name leaves the title empty instead of null.
        mTitleBar.setMiddleText(cateName == null ? "" : cateName);
        mTitleBar.setLeftImageViewOnClickListener(v -> finish());
        TextView txtStatus = findViewById(R.id.txt_status);
        txtStatus.setText(isFinished ? R.string.read_recommend_finished : R.string.read_recommend_updating);
    }

    @Override
    public void initData() {
        final TopStyle1xNV recommendView = findViewById(R.id.v_recommend_books);
        RxUtil.<List<ListBook>>IO2Main(() -> {
            // A new list is filled, so the loaded list itself is not changed.
            List<ListBook> books = new ArrayList<>();
            for (ListBook book : DataHelper.loadDetailRecommendBooks()) {
                // A book is dropped when its id equals either the source id or the database id;
                // for example, with srcBookId "s1", the books s1 and s2 give just s2.
                if (!book.getBookid().equals(srcBookId) && !book.getBookid().equals(dbId)) {
                    books.add(book);
                }
            }
            return books;
        }).subscribe(new EmptyObserver<List<ListBook>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable goes to storeDisposable before the loading view is turned on.
                storeDisposable(d);
                setLoadViewEnable(true);
            }

            @Override
            public void onNext(List<ListBook> books) {
                setLoadViewEnable(false);
                // An empty list after filtering hides the whole recommendation view rather than
                // showing an empty block.
                recommendView.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
                recommendView.bindData(books, false);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the loading view is turned off as in onNext, and the view is hidden
                // as it is for an empty list.
                setLoadViewEnable(false);
                recommendView.setVisibility(View.GONE);
            }
        });
    }
}
