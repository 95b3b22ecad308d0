/*
 * Room row of the books table that also implements BaseBook. tocHtml and infoHtml are @Ignore
 * properties outside the constructor, so they live only in memory. toBookData copies the stored
 * fields and the two HTML strings into the app's BookData.
 */
package io.allarix.biko.data.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.wellevel.db.BookData
import io.allarix.biko.MultiSourceBookType

/**
 * A book of a rule-based web source (origin = BookSource.bookSourceUrl) or a local file
 * (origin = "loc_book"). Times are in seconds.
 */
@Entity(tableName = "books")
data class Book(
    @PrimaryKey
    override var bookUrl: String = "",
    var tocUrl: String = "",
    var origin: String = "",
    var originName: String = "",
    override var name: String = "",
    override var author: String = "",
    override var kind: String? = null,
    override var coverUrl: String? = null,
    var intro: String? = null,
    var type: Int = 0,
    override var wordCount: String? = null,
    var latestChapterTitle: String? = null,
    var latestChapterTime: Long = 0,
    var lastCheckTime: Long = 0,
    var totalChapterNum: Int = 0,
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

    val displayIntro: String?
        get() = intro

    val isLocalBook: Boolean
        /**
         * JvmName gives this getter its own JVM name, since a getter named isLocalBook would clash
         * with the isLocalBook() function.
         */
        @JvmName("isLocalBookProp") get() = isLocalBook()

    /**
     * True only when origin equals MultiSourceBookType.local.
     */
    fun isLocalBook(): Boolean = origin == MultiSourceBookType.local

    /** The inverse of BookData.toBook(); the id stays the one BookHelp caches under. */
    fun toBookData(): BookData {
        val data = BookData()
        data.bookUrl = bookUrl
        data.title = name
        data.author = author
        data.origin = origin
        data.type = type
        data.cover = coverUrl
        data.brief = intro
        data.tocUrl = tocUrl
        data.tocHtml = tocHtml
        data.infoHtml = infoHtml
        data.cateName = kind
        data.chaptercount = totalChapterNum
        // The latest chapter time becomes lastUpdateTime; originName, wordCount and
        // latestChapterTitle have no field here and are not carried over.
        data.lastUpdateTime = latestChapterTime
        data.dbId = dbIdSafty
        return data
    }
}
