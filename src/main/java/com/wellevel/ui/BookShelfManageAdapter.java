/*
 * Shows the user's favourite books as a RecyclerView list and reports taps on a row to an optional
 * listener. Each holder binds its views through ButterKnife once, when it is created, and sets its
 * click handler at the same time. onBindViewHolder then swaps in the book for the row's current
 * position, and a click reports whichever book was bound last.
 */
package com.wellevel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.view.OnItemClickListener;
import com.biko.reader.R;
import com.wellevel.db.FavBook;

import java.util.List;

public class BookShelfManageAdapter  extends RecyclerView.Adapter<BookShelfManageAdapter.BookShelfViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * Read on every getItemCount and bind, so it must be non-null, and changes to it show only
     * after the adapter is notified.
     */
    private List<FavBook> books;
    private List<FavBook> selects;
    private Context context;

    public BookShelfManageAdapter(Context context,List<FavBook> books,List<FavBook> selects){
        this.context=context;
        this.books = books;
        this.selects = selects;
    }


    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public BookShelfManageAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull BookShelfManageAdapter.BookShelfViewHolder holder, int position) {
        // The holder's adapter position is used to pick the book, in place of the position
        // parameter.
        int adapterPosition = holder.getAdapterPosition();
        holder.bindData(books.get(adapterPosition));
    }

    @NonNull
    @Override
    public BookShelfManageAdapter.BookShelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.ss_shelf_item_layout, parent, false);
        BookShelfManageAdapter.BookShelfViewHolder bookShelfViewHolder = new BookShelfManageAdapter.BookShelfViewHolder(itemView);
        return bookShelfViewHolder;
    }
    public class BookShelfViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until bindData runs. It is replaced on each rebind, so a recycled row reports its
         * current book.
         */
        FavBook book;

        @BindView(R.id.itemView)
        public FavBookView bookItemView;

        public BookShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The handler is attached once per holder and reads book at click time, so rebinding
            // needs no new listener.
            itemView.setOnClickListener((v) -> {
                onItemViewClick(v);
            });
        }

        private void onItemViewClick(View v) {
            // With no listener set, clicks are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(book);
            }
        }

        public void bindData(FavBook book) {
            this.book = book;
            bookItemView.setData(book,null);
        }
    }
}
