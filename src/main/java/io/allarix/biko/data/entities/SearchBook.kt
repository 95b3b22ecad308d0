/*
 * Room row of the searchBooks table, one search result per bookUrl. toBook copies the matching
 * fields into a Book, leaving latestChapterTime, lastCheckTime and totalChapterNum at their
 * defaults.
 */
package io.allarix.biko.data.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/** One result of a search in a book source. */
@Entity(tableName = "searchBooks")
data class SearchBook(
    @PrimaryKey
    override var bookUrl: String = "",
    var origin: String = "",
    var originName: String = "",
    var type: Int = 0,
    override var name: String = "",
    override var author: String = "",
    override var kind: String? = null,
    override var coverUrl: String? = null,
    var intro: String? = null,
    override var wordCount: String? = null,
    var latestChapterTitle: String? = null,
    var tocUrl: String = "",
    override var originOrder: Int = 0
) : BaseBook {

    @Ignore
    override var tocHtml: String? = null

    @Ignore
    override var infoHtml: String? = null

    /**
     * A fresh empty map on every read, so values put into it are not kept.
     */
    override val variableMap: HashMap<String, String>
        get() = HashMap()

    fun toBook() = Book(
        bookUrl = bookUrl,
        tocUrl = tocUrl,
        origin = origin,
        originName = originName,
        name = name,
        author = author,
        kind = kind,
        coverUrl = coverUrl,
        intro = intro,
        type = type,
        wordCount = wordCount,
        latestChapterTitle = latestChapterTitle,
        originOrder = originOrder
    ).also {
        // These are @Ignore properties outside the constructor, so they are set after construction
        // to carry any fetched page HTML over.
        it.tocHtml = tocHtml
        it.infoHtml = infoHtml
    }
}
