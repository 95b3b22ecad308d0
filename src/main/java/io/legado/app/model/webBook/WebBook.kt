/*
 * Fetches pages through HttpHelper, parses them with Jsoup and reads them with AnalyzeRule under
 * the source's rules. Search builds new SearchBook objects, while book info and the toc change the
 * Book passed in. getBookInfoSuspend caches the book page in infoHtml and tocHtml for
 * getChapterListSuspend to reuse. The toc and content loops follow next-page urls and stop on a
 * repeat.
 */
package io.legado.app.model.webBook

import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.data.entities.SearchBook
import io.allarix.biko.data.entities.rule.BookInfoRule
import io.allarix.biko.data.entities.rule.ContentRule
import io.allarix.biko.data.entities.rule.SearchRule
import io.allarix.biko.data.entities.rule.TocRule
import com.google.gson.reflect.TypeToken
import io.allarix.biko.utils.GSON
import io.legado.app.help.coroutine.Coroutine
import io.legado.app.help.http.HttpHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.net.URLEncoder
import kotlin.coroutines.CoroutineContext

/**
 * Search, book info, table of contents and chapter text of one [bookSource], read from its pages
 * by its rules. Network and parse errors are thrown; nothing is written to the database.
 */
class WebBook(val bookSource: BookSource) {

    /**
     * The header field is a JSON object of header names to values, parsed on the first fetch. A
     * blank field gives no headers, and malformed JSON makes the fetches throw.
     */
    private val headers: Map<String, String> by lazy {
        bookSource.header?.takeIf { it.isNotBlank() }?.let {
            GSON.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type)
        } ?: emptyMap()
    }

    /**
     * An empty body parses to an empty document, so the rules find nothing rather than fail.
     */
    private fun fetch(url: String): Document =
        Jsoup.parse(HttpHelper.simpleGet(url, bookSource.charset, headers) ?: "", url)

    suspend fun searchBookSuspend(
        scope: CoroutineScope,
        key: String,
        page: Int = 1,
        context: CoroutineContext = Dispatchers.IO
    ): ArrayList<SearchBook> = withContext(context) {
        val books = arrayListOf<SearchBook>()
        // No search url template means no results.
        val template = bookSource.searchUrl ?: return@withContext books
        val rule = bookSource.ruleSearch ?: SearchRule()
        val url = AnalyzeRule.absoluteUrl(
            bookSource.bookSourceUrl,
            template.replace("{{key}}", URLEncoder.encode(key, bookSource.charset ?: "UTF-8"))
                .replace("{{page}}", page.toString())
        )
        // Checked once, before the request; the item loop below is not interrupted.
        scope.ensureActive()
        for (item in AnalyzeRule.elements(fetch(url), rule.bookList)) {
            // Items lacking a url or a name are skipped.
            val bookUrl = AnalyzeRule.url(item, rule.bookUrl, url) ?: continue
            val name = AnalyzeRule.string(item, rule.name) ?: continue
            books.add(SearchBook(
                bookUrl = bookUrl,
                origin = bookSource.bookSourceUrl,
                originName = bookSource.bookSourceName,
                name = name,
                author = AnalyzeRule.string(item, rule.author) ?: "",
                kind = AnalyzeRule.strings(item, rule.kind).joinToString(",").ifEmpty { null },
                coverUrl = AnalyzeRule.url(item, rule.coverUrl, url),
                intro = AnalyzeRule.string(item, rule.intro),
                wordCount = AnalyzeRule.string(item, rule.wordCount),
                latestChapterTitle = AnalyzeRule.string(item, rule.lastChapter)
            ))
        }
        books
    }

    /**
     * Fills [book] from its page (name and author only when [canReName] or they are blank) and
     * returns it; tocUrl is the book page when the source has no rule for it.
     */
    suspend fun getBookInfoSuspend(
        book: Book,
        scope: CoroutineScope,
        context: CoroutineContext = Dispatchers.IO,
        canReName: Boolean = true
    ): Book? = withContext(context) {
        val rule = bookSource.ruleBookInfo ?: BookInfoRule()
        scope.ensureActive()
        val doc = fetch(book.bookUrl)
        // With canReName false, an existing non-blank name or author is kept. Any field the rule
        // finds nothing for keeps its old value.
        AnalyzeRule.string(doc, rule.name)?.let { if (canReName || book.name.isBlank()) book.name = it }
        AnalyzeRule.string(doc, rule.author)?.let { if (canReName || book.author.isBlank()) book.author = it }
        AnalyzeRule.strings(doc, rule.kind).joinToString(",").takeIf { it.isNotEmpty() }?.let { book.kind = it }
        AnalyzeRule.string(doc, rule.intro)?.let { book.intro = it }
        AnalyzeRule.url(doc, rule.coverUrl, book.bookUrl)?.let { book.coverUrl = it }
        AnalyzeRule.string(doc, rule.wordCount)?.let { book.wordCount = it }
        AnalyzeRule.string(doc, rule.lastChapter)?.let { upLatestChapter(book, it) }
        book.infoHtml = doc.outerHtml()
        book.tocUrl = AnalyzeRule.url(doc, rule.tocUrl, book.bookUrl) ?: book.bookUrl
        // A toc on the book page reuses that page's html, sparing getChapterListSuspend a second
        // request. Otherwise tocHtml keeps its old value, which that method then never reads.
        if (book.tocUrl == book.bookUrl) book.tocHtml = book.infoHtml
        book.origin = bookSource.bookSourceUrl
        book.originName = bookSource.bookSourceName
        book
    }

    fun getChapterList(book: Book, scope: CoroutineScope): Coroutine<List<BookChapter>> =
        Coroutine.async(scope, Dispatchers.IO) {
            // this is the block's own scope, a child of the Coroutine's job, so Coroutine.cancel
            // reaches the ensureActive checks.
            getChapterListSuspend(book, this, Dispatchers.IO)
        }

    /** All chapters over the toc pages (following nextTocUrl), indexed from 0; may be empty. */
    suspend fun getChapterListSuspend(
        book: Book,
        scope: CoroutineScope,
        context: CoroutineContext
    ): List<BookChapter> = withContext(context) {
        val rule = bookSource.ruleToc ?: TocRule()
        val chapters = arrayListOf<BookChapter>()
        val visited = hashSetOf<String>()
        var url: String? = book.tocUrl.ifEmpty { book.bookUrl }
        // Cached html is used only for the book page itself and is cleared after the first round,
        // so later pages are fetched.
        var html: String? = if (url == book.bookUrl) book.tocHtml else null
        // visited ends the loop when a nextTocUrl repeats a page, for example a last page linking
        // back to the first.
        while (url != null && visited.add(url)) {
            scope.ensureActive()
            val pageUrl: String = url
            val doc = html?.let { Jsoup.parse(it, pageUrl) } ?: fetch(pageUrl)
            html = null
            for (item in AnalyzeRule.elements(doc, rule.chapterList)) {
                val title = AnalyzeRule.string(item, rule.chapterName) ?: continue
                // The index continues across pages: 30 chapters on the first page are 0 to 29, and
                // the second page starts at 30.
                chapters.add(BookChapter(book.bookUrl, chapters.size).apply {
                    this.title = title
                    this.url = AnalyzeRule.url(item, rule.chapterUrl, pageUrl) ?: pageUrl
                    id = index.toString()
                })
            }
            url = AnalyzeRule.url(doc, rule.nextTocUrl, pageUrl)
        }
        chapters.lastOrNull()?.let { upLatestChapter(book, it.title) }
        chapters
    }

    /**
     * The chapter's text over its pages (following nextContentUrl until [nextChapterUrl]), one
     * paragraph a line; "" when the rule finds nothing.
     */
    suspend fun getContentSuspend(
        book: Book,
        bookChapter: BookChapter,
        nextChapterUrl: String? = null
    ): String = withContext(Dispatchers.IO) {
        val rule = bookSource.ruleContent ?: ContentRule()
        val stop = nextChapterUrl?.let { AnalyzeRule.absoluteUrl(bookChapter.url, it) }
        val paragraphs = arrayListOf<String>()
        val visited = hashSetOf<String>()
        var url: String? = bookChapter.url
        // Ends when there is no next page, on reaching the next chapter or on a repeated page;
        // pages are fetched with no cancellation checks in between.
        while (url != null && url != stop && visited.add(url)) {
            val doc = fetch(url)
            paragraphs.addAll(AnalyzeRule.strings(doc, rule.content))
            url = AnalyzeRule.url(doc, rule.nextContentUrl, url)
        }
        // Splits paragraphs that hold line breaks, trims each line and drops blank ones, so ["a\n
        // b", "c"] gives "a\nb\nc".
        paragraphs.flatMap { it.lines() }.map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
    }

    private fun upLatestChapter(book: Book, title: String) {
        if (book.latestChapterTitle != title) {
            book.latestChapterTitle = title
            // The time is set only when the title changes, in seconds since the epoch.
            book.latestChapterTime = System.currentTimeMillis() / 1000
        }
    }
}
