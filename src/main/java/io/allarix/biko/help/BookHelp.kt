package io.allarix.biko.help

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.jeremyliao.liveeventbus.LiveEventBus
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import java.io.File

/**
 * Chapter text of rule-source books, cached on disk where the app's other books keep theirs
 * (srcId "260__" + bookUrl), so BookContentFetcherCollection reads it back. Blocking calls.
 */
object BookHelp {

    private fun srcId(book: Book) = "260__" + book.bookUrl

    fun hasContent(book: Book, chapter: BookChapter): Boolean {
        val file = File(
            BookContentFetcherCollection.chapterCachePath(book.dbIdSafty, srcId(book), chapter.chapterId())
        )
        return file.exists() && file.length() > 1
    }

    /** Writes the chapter text to the cache and posts "saveContent"; null when it couldn't be written. */
    fun saveContent(book: Book, chapter: BookChapter, content: String): ChapterContentCache? {
        val cache = ChapterContentCache()
        cache.chapterid = chapter.chapterId()
        cache.dbId = book.dbIdSafty
        cache.chaptername = chapter.title
        cache.chaptercontent = content
        cache.srcbookid = srcId(book)
        cache.chapterurl = chapter.url
        cache.url = chapter.url
        cache.contentMode = 0
        if (!BookContentFetcherCollection.saveChapterContentCache(cache)) return null
        LiveEventBus.get("saveContent").post(chapter)
        return cache
    }

    fun clearBookCache(dbId: String, srcId: String) {
        File(BookContentFetcherCollection.bookCachePath(dbId, srcId)).deleteRecursively()
    }

    /**
     * The index of the chapter called [title], looked for outward from [index]: the exact name
     * first, then the name without spaces and punctuation; else [index] kept within the list.
     */
    fun getDurChapterIndexByChapterTitle(title: String, index: Int, chapters: List<Chapter>): Int {
        if (chapters.isEmpty()) return 0
        val start = index.coerceIn(0, chapters.lastIndex)
        if (chapters[start].name == title) return start
        val order = (1..chapters.size).flatMap { listOf(start + it, start - it) }
            .filter { it in chapters.indices }
        order.firstOrNull { chapters[it].name == title }?.let { return it }
        val plain = plainTitle(title)
        if (plain.isNotEmpty()) {
            (listOf(start) + order).firstOrNull { plainTitle(chapters[it].name) == plain }?.let { return it }
        }
        return start
    }

    private fun plainTitle(title: String?) = title?.replace(Regex("[\\s\\p{P}]"), "") ?: ""
}
