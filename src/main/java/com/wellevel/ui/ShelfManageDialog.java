/*
 * Bottom-anchored dialog for managing the book shelf: a three-column grid of saved books in which
 * the user selects items and then deletes, pins, opens details or downloads. The constructor keeps
 * only the FavBook entries of the given list and shares books and selects with the adapter, so the
 * grid shows whatever these two lists hold after notifyDataSetChanged. refreshUIState derives the
 * select-all label and which action buttons are enabled from selects. The delete and pin writes
 * are wrapped in RxUtil.IO2Main observables, and the in-memory lists change only in onNext after
 * the write emits.
 */
package com.wellevel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.bb.IReaded;
import com.app.core.content.ShelfDataHelper;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.view.MainTitleBar;
import com.app.core.view.OnItemClickListener;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.db.FavBook;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ShelfManageDialog extends AlertDialog {
    /**
     * 标题栏
     */
    @BindView(R.id.MainTitleBar)
    MainTitleBar mMainTitleBar;
    /**
     * 书架列表
     */
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    /**
     * 删除
     */
    @BindView(R.id.delete)
    TextView mDelete;
    /**
     * 置顶
     */
    @BindView(R.id.top)
    TextView mTop;
    /**
     * 详情
     */
    @BindView(R.id.detail)
    TextView mDetail;
    /**
     * 下载
     */
    @BindView(R.id.download)
    TextView mDownload;
    private View root;


    /**
     * Holds only the FavBook items of the constructor list, in their order; delete removes from it
     * and pin reorders it in place.
     */
    private List<FavBook> books;//所有列表
    /**
     * The adapter receives this same list object, so it must be changed in place and never
     * reassigned.
     */
    private List<FavBook> selects = new ArrayList<>();//选中的列表
    private BookShelfManageAdapter adapter;
    private Activity activity;
    /**
     * Height applied to the window's layout params in show().
     */
    private int height;

    public ShelfManageDialog(Activity activity, int height, @NonNull List<IReaded> books) {
        super(activity, R.style.ShelfManageDialogStyle);
        this.activity = activity;
        this.height = height;
        // Non-FavBook entries are skipped, so a list with no FavBook yields an empty shelf.
        if(books.isEmpty()){
            this.books = new ArrayList<>();
        } else {
            this.books = new ArrayList<>();
            for (IReaded book : books) {
                if (book instanceof FavBook) {
                    this.books.add((FavBook) book);
                }
            }
        }
        root = LayoutInflater.from(activity).inflate(R.layout.layout_book_shelf_manage_dialog, null);
        ButterKnife.bind(this, root);

        mMainTitleBar.showBookShelfManagerMode();
        mMainTitleBar.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mMainTitleBar.setOnAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // containsAll is true when books is empty, so then the button only clears selects;
                // otherwise it toggles between all selected and none.
                if (selects.containsAll(ShelfManageDialog.this.books)) {//已经全选
                    selects.clear();
                } else {//未全选
                    selects.clear();
                    selects.addAll(ShelfManageDialog.this.books);
                }
                // Notifying while the RecyclerView computes layout would throw, so the refresh is
                // skipped then; refreshUIState still runs.
                if (adapter != null && mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                }
                refreshUIState();
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new BookShelfManageAdapter(activity, this.books, selects)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object item) {
                        if (item instanceof FavBook) {
                            // contains and remove rely on FavBook equality, so tapping a selected
                            // book again deselects it.
                            if (selects.contains(item)) {
                                selects.remove(item);
                            } else {
                                selects.add((FavBook) item);
                            }
                            adapter.notifyDataSetChanged();
                            refreshUIState();
                        }
                    }
                });
        mRecyclerView.setAdapter(adapter);
        // The download button is shown only when AdHelper reports VIP display; refreshUIState
        // still sets its enabled state either way.
        if(AdHelper.Instance().isShowVIP()){
            root.findViewById(R.id.download).setVisibility(View.VISIBLE);
        }else{
            root.findViewById(R.id.download).setVisibility(View.GONE);
        }
    }

    /**
     * Exceptions from the save are printed and caught, so the emitter sends true and top()'s
     * onNext runs even when the write fails.
     */
    private void saveSelectedBooks(ObservableEmitter<Boolean> emitter) throws Exception {
        try {
            ShelfDataHelper.createOrUpdateFavBooks(selects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onNext(true);
    }

    /**
     * Example: with 5 books and 2 selected, the title offers select-all, delete shows its
     * formatted label with 2, delete and top are enabled, and detail and download are disabled
     * because they need exactly one selection.
     */
    private void refreshUIState() {
        if (selects.containsAll(books)) {
            mMainTitleBar.setAllText(App.INSTANCE.getResources().getString(R.string.nav_title_bar_unselect_all));
        } else {
            mMainTitleBar.setAllText(App.INSTANCE.getResources().getString(R.string.nav_title_bar_select_all));
        }
        String str;
        if (selects.isEmpty()) {
            str = App.INSTANCE.getResources().getString(R.string.nav_title_bar_delete);
        } else {
            str = String.format(App.INSTANCE.getResources().getString(R.string.nav_title_bar_delete_1), selects.size());
        }
        mDelete.setText(str);
        mDelete.setEnabled(!selects.isEmpty());
        mTop.setEnabled(!selects.isEmpty());
        mDetail.setEnabled(selects.size() == 1);
        mDownload.setEnabled(selects.size() == 1);
    }

    @OnClick({R.id.delete})
    public void delete() {
        if (selects.isEmpty())
            return;

        // The shelf changes only after the user confirms in ShelfConfirmDialog, which is given the
        // selection count for its message.
        ShelfConfirmDialog dialog = new ShelfConfirmDialog(activity, selects.size(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the selection at confirm time, so the background delete and the later
                // list removals use the same books even if selects changes meanwhile.
                final List<FavBook> deletes = new ArrayList<>(selects);
                RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        ShelfDataHelper.deleteBooks(deletes);
                        emitter.onNext(true);
                    }
                }).subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean resultBean) {
                        // Removes the deleted books from both lists before refreshing, so the
                        // counts and the grid no longer include them.
                        books.removeAll(deletes);
                        selects.removeAll(deletes);
                        refreshUIState();
                        if (adapter != null && mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @OnClick({R.id.detail})
    public void detail() {
        // Uses the first selected book; the button is enabled only for a single selection, so this
        // is normally the one chosen book.
        if(!selects.isEmpty()){
            activity.startActivity(
                    NovelDetailActivity.Instance(activity, selects.get(0).getSrcId(),selects.get(0).getBookName()));
        }
    }

    @OnClick({R.id.download})
    public void download() {
        if(!selects.isEmpty()){
            FavBook book = selects.get(0);
            ((MainActivity)activity).startDownloadBook(book.getSrcId());
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // Set after super.show(), so root replaces the shown content; the window sits at the
        // bottom, full screen width, with the height given to the constructor.
        dialogWindow.setContentView(root);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = App.INSTANCE.getScreenWidth();
        attributes.height = height;
        dialogWindow.setAttributes(attributes);
    }

    @OnClick({R.id.top})
    public void top() {
        if (selects.isEmpty())
            return;
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0;i < selects.size();i++){
            // Every selected book gets the same read time, the current time plus the selection
            // count; e.g. 2 selected at time T both get T+2.
            selects.get(i).setReadTime(currentTimeMillis + selects.size());
        }
        RxUtil.<Boolean>IO2Main(emitter -> saveSelectedBooks(emitter))
                .subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean resultBean) {
                        // Moves the pinned books to the front of books in selection order, then
                        // clears the selection.
                        books.removeAll(selects);
                        books.addAll(0,selects);
                        selects.clear();
                        refreshUIState();
                        if (adapter != null && mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                            adapter.notifyDataSetChanged();
                        }
                        if(books.isEmpty()){
                            dismiss();
                        }
                    }
                });
    }
}
