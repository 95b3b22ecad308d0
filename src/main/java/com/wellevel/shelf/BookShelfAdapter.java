/*
 * A RecyclerView adapter shows a shelf of books, each as a FavBookView row. Rows take their
 * per-book progress from a state map keyed by database id, which callers fill through putState and
 * removeState. Clicks report the bound FavBook, and long clicks report the view's shelf item, to
 * listeners set through chained setters. The adapter shares the caller's list rather than holding
 * its own, and getItemById locks on that list.
 */
package com.wellevel.shelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.bb.IReaded;
import com.app.core.view.OnItemClickListener;
import com.app.core.view.OnItemLongClickListener;
import com.biko.reader.R;
import com.wellevel.db.FavBook;
import com.wellevel.ui.FavBookView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<IReaded> books;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Synchronized so state can be put or removed from other threads while rows bind on the UI
     * thread. It is read in bindData by the book's dbId.
     */
    private final Map<String, State> stateMap = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

    public BookShelfAdapter(Context context, List<IReaded> books) {
        this.context = context;
        this.books = books;
    }

    /**
     * Drops the context and listeners. Clicks then do nothing because the holders check each
     * listener for null. Creating new rows needs the context again.
     */
    public void clear() {
        this.context = null;
        this.onItemLongClickListener = null;
        this.onItemClickListener = null;
    }

    public List<IReaded> getData() {
        return books;
    }

    /**
     * Builds a probe FavBook carrying only the id and finds it with indexOf, so the match depends
     * on FavBook's equals. When nothing matches it returns the probe itself, not null. Null is
     * returned only for a null or empty id.
     */
    public FavBook getItemById(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        FavBook key = new FavBook();
        key.setDbId(bookId);
        synchronized (books) {
            int index = books.indexOf(key);
            return index < 0 ? key : (FavBook) books.get(index);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives 0 for FavBook entries and 1 otherwise. onCreateViewHolder ignores the type and
        // builds the same holder for both.
        return books.get(position) instanceof FavBook ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookShelfViewHolder) {
            // The holder's current adapter position replaces the argument before books is indexed.
            position = holder.getAdapterPosition();
            BookShelfViewHolder viewHolder = (BookShelfViewHolder) holder;
            viewHolder.bindData((FavBook) books.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookShelfViewHolder(LayoutInflater.from(context).inflate(R.layout.ss_shelf_item_layout, parent, false));
    }

    /**
     * Stores nothing and returns false for a null or empty id. A null state is stored as given.
     */
    public boolean putState(String dbId, State state) {
        if (!TextUtils.isEmpty(dbId)) {
            this.stateMap.put(dbId, state);
            return true;
        }
        return false;
    }

    public State removeState(String dbId) {
        return !TextUtils.isEmpty(dbId) ? this.stateMap.remove(dbId) : null;
    }

    public BookShelfAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public BookShelfAdapter setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
        return this;
    }

    /**
     * A progress pair handed unchanged to FavBookView when its book binds.
     */
    public static class State {
        public int max;
        public int progress;
    }

    public class BookShelfViewHolder extends RecyclerView.ViewHolder {
        FavBook book;
        @BindView(R.id.itemView)
        public FavBookView bookItemView;


        public BookShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener field is read at click time, so listeners set after the holder exists,
            // or cleared by clear(), take effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(book);
                    }
                }
            });
            itemView.setOnLongClickListener(v -> onLongClick(v));
        }

        /**
         * Always returns true, consuming the long press.
         */
        private boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(bookItemView.getShelfItem());
            }
            return true;
        }

        /**
         * The state is null when no entry exists for the book's dbId.
         */
        public void bindData(FavBook datum) {
            book = datum;
            bookItemView.setData(book, stateMap.get(book.getDbId()));
        }
    }
}
