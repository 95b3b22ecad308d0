/*
 * Lists FavBook rows with their cached chapter count and download state. The activity fills
 * cacheChapters and passes the download queue's map through setDownloadMap. convert reads both on
 * every bind, payload rebinds included, while the cover, name and author are set only on a full
 * bind. The download button adds a book to CacheBook or removes it, depending on whether the map
 * holds its srcId. The clear button empties the book's count before calling back.
 */
package com.wellevel.ui.open.cache

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.biko.reader.R
import com.wellevel.db.FavBook
import com.wellevel.ui.search.SimpleRecyclerAdapter
import com.wellevel.ui.widget.CoverImageView
import com.wellevel.ui.widget.adapter.ItemViewHolder
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.help.CacheBook
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Shelf books with their cached chapter count and download state. The row button queues the book
 * for download or takes it out of the queue; the swipe menu clears the book's cache.
 */
class CacheAdapter(context: Context, private val callBack: CallBack) :
    SimpleRecyclerAdapter<FavBook>(context, R.layout.item_download) {

    /** srcId -> names of the cached chapter files, filled by the activity. */
    val cacheChapters = ConcurrentHashMap<String, HashSet<String>>()

    /** srcId -> chapters still to download, as posted by the download queue. */
    private var downloadMap: Map<String, CopyOnWriteArraySet<BookChapter>> = emptyMap()

    /**
     * Keeps the given map itself, so later changes to it show on the next bind; nothing here
     * notifies the list.
     */
    fun setDownloadMap(map: ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>) {
        downloadMap = map
    }

    override fun registerListener(holder: ItemViewHolder) {
        val view = holder.itemView
        ViewCompat.requireViewById<View>(view, R.id.txt_download).setOnClickListener {
            // The position is read at click time; getItem returns null for NO_POSITION (-1), so a
            // click on a row being removed does nothing.
            getItem(holder.adapterPosition)?.let { book ->
                if (downloadMap.containsKey(book.srcId)) {
                    CacheBook.remove(context, book.srcId)
                } else {
                    CacheBook.start(context, book.srcId)
                }
            }
        }
        ViewCompat.requireViewById<View>(view, R.id.txt_clear).setOnClickListener {
            // Captured once so the same position goes to the callback with the ids.
            val pos = holder.adapterPosition
            getItem(pos)?.let { book ->
                cacheChapters[book.srcId] = HashSet()
                callBack.clearBookCache(book.dbId, book.srcId, pos)
            }
        }
    }

    override fun convert(holder: ItemViewHolder, item: FavBook, payloads: MutableList<Any>) {
        val view = holder.itemView
        // Empty payloads mean a full bind; a partial rebind keeps the cover and names and redraws
        // only the two status texts below.
        if (payloads.isEmpty()) {
            ViewCompat.requireViewById<CoverImageView>(view, R.id.iv_cover).load(item.cover, item.bookName, item.author)
            ViewCompat.requireViewById<TextView>(view, R.id.txt_name).text = item.bookName
            ViewCompat.requireViewById<TextView>(view, R.id.txt_author).text = item.author
        }
        val cached = cacheChapters[item.srcId]
        ViewCompat.requireViewById<TextView>(view, R.id.txt_cache_info).text =
            if (cached == null) "" else context.getString(R.string.cache_chapter_count, cached.size)
        val left = downloadMap[item.srcId]
        // No entry gives the download label and an empty set gives the waiting label; otherwise
        // the count of chapters left is shown, so 3 chapters still to fetch show 3.
        ViewCompat.requireViewById<TextView>(view, R.id.txt_download).text = when {
            left == null -> context.getString(R.string.cache_download)
            left.isEmpty() -> context.getString(R.string.cache_waiting)
            else -> context.getString(R.string.cache_downloading, left.size)
        }
    }

    interface CallBack {
        fun clearBookCache(dbId: String, srcId: String, pos: Int)
    }
}
