/*
 * Holds search results and swaps in each new list by diffing it against the old one. setItems
 * treats rows with the same name and author as one row and compares whole objects for content. A
 * changed field rebinds the row it belongs to, while a new name and author becomes an insertion. A
 * tap reads the row at click time and passes its name and author to the callback.
 */
package com.wellevel.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.biko.reader.R
import com.wellevel.ui.widget.CoverImageView
import com.wellevel.ui.widget.adapter.ItemViewHolder
import io.allarix.biko.data.entities.SearchBook

/**
 * Rows of web-source search results, one per name and author. [setItems] dispatches the changes
 * (so rows put at the head report an insertion at 0); a tap asks [callBack] for the book info.
 */
class SearchAdapter(private val context: Context, private val callBack: CallBack) :
    RecyclerView.Adapter<ItemViewHolder>() {

    private val items = arrayListOf<SearchBook>()

    fun setItems(newItems: List<SearchBook>) {
        // A snapshot of the old rows for the diff; items itself is replaced only after the diff is
        // computed.
        val old = ArrayList(items)
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newItems.size
            // Identity is name plus author, so the same title by two authors gives two rows.
            override fun areItemsTheSame(oldPos: Int, newPos: Int) =
                old[oldPos].name == newItems[newPos].name && old[oldPos].author == newItems[newPos].author
            // Content is full equality of the SearchBook, so any changed field rebinds the row.
            override fun areContentsTheSame(oldPos: Int, newPos: Int) = old[oldPos] == newItems[newPos]
        })
        items.clear()
        items.addAll(newItems)
        // Dispatched after the swap so that rebinding reads the new rows.
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.search_result_novel_item_layout, parent, false)
        )
        holder.itemView.setOnClickListener {
            // getOrNull ignores NO_POSITION (-1) and positions past the end after an update.
            items.getOrNull(holder.adapterPosition)?.let { callBack.showBookInfo(it.name, it.author) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val book = items[position]
        val view = holder.itemView
        ViewCompat.requireViewById<CoverImageView>(view, R.id.iv_cover).load(book.coverUrl, book.name, book.author)
        ViewCompat.requireViewById<TextView>(view, R.id.txt_name).text = book.name
        ViewCompat.requireViewById<TextView>(view, R.id.txt_brief).text = book.intro ?: ""
        ViewCompat.requireViewById<TextView>(view, R.id.txt_desc1).text = book.author
        // Kinds are joined by spaces; an empty kind list leaves the line blank.
        ViewCompat.requireViewById<TextView>(view, R.id.txt_desc2).text = book.getKindList().joinToString(" ")
        ViewCompat.requireViewById<TextView>(view, R.id.txt_desc3).text =
            listOfNotNull(book.latestChapterTitle, book.originName).filter { it.isNotBlank() }.joinToString(" · ")
    }

    interface CallBack {
        fun showBookInfo(name: String, author: String)
    }
}
