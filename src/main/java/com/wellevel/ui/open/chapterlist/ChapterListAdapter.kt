/*
 * Binds the chapters of an open book and highlights the one passed as readChapter. A full bind
 * sets the title, the highlight and the indicator. Every bind, payload rebinds included,
 * recomputes the cache mark from cacheFileNames, or counts every chapter as cached when the
 * callback says the book is local. A tap hands the chapter to callback.openChapter.
 */
package com.wellevel.ui.open.chapterlist

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.app.core.content.BookContentFetcherCollection
import com.biko.reader.R
import com.mario.MarioResourceHelper
import com.wellevel.ui.search.SimpleRecyclerAdapter
import com.wellevel.ui.widget.adapter.ItemViewHolder
import com.wellevel.util.AppSettings
import io.allarix.biko.data.entities.BookChapter
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Table of contents of an open book. The chapter being read is highlighted; each row says whether
 * its chapter is cached. A payload rebind only refreshes that cache mark.
 */
class ChapterListAdapter(
    context: Context,
    private val readChapter: BookChapter?,
    private val callback: Callback
) : SimpleRecyclerAdapter<BookChapter>(context, R.layout.ss_book_index_item_layout) {

    /** Names of the cached chapter files of this book; filled from a background thread. */
    val cacheFileNames: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    /**
     * Read once when the adapter is created, so a later theme switch leaves the highlight color as
     * it was.
     */
    private val isNightMode = AppSettings.getInstance().isNightMode

    override fun registerListener(holder: ItemViewHolder) {
        // The position is read at tap time; a position with no item gets null from getItem and is
        // ignored.
        holder.itemView.setOnClickListener {
            getItem(holder.layoutPosition)?.let { callback.openChapter(it) }
        }
    }

    override fun convert(holder: ItemViewHolder, item: BookChapter, payloads: MutableList<Any>) {
        val itemView = holder.itemView
        val stateView = itemView.findViewById<TextView>(R.id.txt_state)!!
        if (payloads.isEmpty()) {
            // Every row hides the volume title and shows the chapter title.
            itemView.findViewById<View>(R.id.txt_volume_title)!!.visibility = View.GONE
            val titleView = itemView.findViewById<TextView>(R.id.txt_chapter_title)!!
            titleView.visibility = View.VISIBLE
            titleView.text = item.title
            // Kotlin == calls equals on BookChapter, so the highlight follows equality rather than
            // identity.
            val reading = readChapter != null && item == readChapter
            itemView.setBackgroundColor(
                if (!reading) Color.TRANSPARENT else if (isNightMode) 0x33CCCCCC else 0x33222222
            )
            itemView.findViewById<View>(R.id.v_reading_indicator)!!.visibility =
                if (reading) View.VISIBLE else View.GONE
            stateView.visibility = View.VISIBLE
        }
        // Local books count as cached without any file check; for other books a key built from the
        // prefixed book URL and the chapter id is looked up among the cache file names.
        val cached = callback.isLocalBook() || cacheFileNames.contains(
            BookContentFetcherCollection.chapterCacheName("260__" + item.bookUrl, item.chapterId())
        )
        stateView.setTextColor(
            MarioResourceHelper.getInstance(context).getColorByAttr(
                if (cached) R.attr.custom_attr_primary_color_dark else R.attr.custom_attr_sub_text_color
            )
        )
        // Cached rows get the cached label in the primary dark color, and other rows the
        // not-downloaded label in the sub-text color.
        stateView.text = if (cached) "已缓存" else "未下载"
    }

    interface Callback {
        fun openChapter(bookChapter: BookChapter)
        fun isLocalBook(): Boolean
    }
}
