package io.legado.app.model.webBook

import com.sun.net.httpserver.HttpServer
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.data.entities.rule.BookInfoRule
import io.allarix.biko.data.entities.rule.ContentRule
import io.allarix.biko.data.entities.rule.SearchRule
import io.allarix.biko.data.entities.rule.TocRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** A book source's rules read its pages, served here on 127.0.0.1. */
class WebBookTest {
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Pages are keyed by raw path plus "?query", so the search key is the request for the test
     * keyword at page 1. The second toc page links back to the first, and the second content page
     * links to /ch/2, the next chapter.
     */
    private val pages = mapOf(
        "/search?q=%E5%89%91&p=1" to """<div class="r"><h3><a href="/b/1">Sword</a></h3><i>Li</i><img src="/c/1.jpg"></div>
            <div class="r"><h3><a href="/b/2">Sword II</a></h3><i>Wu</i></div><div class="r"><i>no link</i></div>""",
        "/b/1" to """<h1>Sword</h1><p class="a">Li</p><span class="k">wuxia</span><span class="k">old</span>
            <div id="intro">A tale.</div><img class="cover" src="../c/1.jpg"><a id="toc" href="/toc/1">toc</a>""",
        "/b/2" to """<h1>Sword II</h1><ul><li><a href="/ch/1">One</a></li><li><a href="/ch/2">Two</a></li></ul>""",
        "/toc/1" to """<ul><li><a href="/ch/1">One</a></li><li><a href="/ch/2">Two</a></li></ul><a class="next" href="/toc/1?p=2">next</a>""",
        "/toc/1?p=2" to """<ul><li><a href="/ch/3">Three</a></li></ul><a class="next" href="/toc/1">first page again</a>""",
        "/ch/1" to """<div id="c">First line<br>  second line  </div><a class="np" href="/ch/1?p=2">more</a>""",
        "/ch/1?p=2" to """<div id="c">third line</div><a class="np" href="/ch/2">next chapter</a>""",
        "/ch/2" to """<div id="c">not this chapter</div>"""
    )
    /**
     * The server thread writes this map while the test thread reads it, which is why a concurrent
     * map is used.
     */
    private val hits = ConcurrentHashMap<String, Int>()

    /**
     * The source is built lazily because base is only known once start() has bound the port.
     */
    private val source by lazy {
        BookSource(
            bookSourceUrl = base,
            bookSourceName = "Local",
            searchUrl = "/search?q={{key}}&p={{page}}",
            ruleSearch = SearchRule(bookList = "div.r", name = "h3 a", author = "i", coverUrl = "img@src", bookUrl = "h3@a@href"),
            ruleBookInfo = BookInfoRule(name = "h1", author = "p.a", kind = "span.k", intro = "#intro",
                coverUrl = "img.cover@src", tocUrl = "a#toc@href"),
            ruleToc = TocRule(chapterList = "li", chapterName = "a", chapterUrl = "a@href", nextTocUrl = "a.next@href"),
            ruleContent = ContentRule(content = "#c@textNodes", nextContentUrl = "a.np@href")
        )
    }

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.rawPath + (exchange.requestURI.rawQuery?.let { "?$it" } ?: "")
            hits.merge(path, 1, Int::plus)
            val body = pages[path]?.toByteArray()
            // Unknown paths get a 404, and a length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun searchKeepsItemsWithNameAndUrlResolvedAgainstThePage() = runBlocking {
        // The third div.r has no link and is dropped. The second has no img, so its coverUrl is
        // null, and origin is the source URL.
        val books = WebBook(source).searchBookSuspend(this, "剑")
        assertEquals(listOf("Sword", "Sword II"), books.map { it.name })
        assertEquals("$base/b/1", books[0].bookUrl)
        assertEquals("$base/c/1.jpg", books[0].coverUrl)
        assertEquals("Li", books[0].author)
        assertNull(books[1].coverUrl)
        assertEquals(base, books[1].origin)
    }

    @Test
    fun bookInfoFillsTheBookAndKeepsItsNameWhenRenamingIsOff() = runBlocking {
        val book = Book(bookUrl = "$base/b/1", name = "Kept")
        // With canReName false, the name "Kept" is not overwritten. The two span.k values are
        // joined with a comma, and "../c/1.jpg" is resolved against /b/1 to give base/c/1.jpg.
        val info = WebBook(source).getBookInfoSuspend(book, this, Dispatchers.IO, canReName = false)!!
        assertEquals("Kept", info.name)
        assertEquals("Li", info.author)
        assertEquals("wuxia,old", info.kind)
        assertEquals("A tale.", info.intro)
        assertEquals("$base/c/1.jpg", info.coverUrl)
        assertEquals("$base/toc/1", info.tocUrl)
        assertEquals("Local", info.originName)
    }

    @Test
    fun chapterListFollowsTocPagesOnceAndNumbersTheChapters() = runBlocking {
        val book = Book(bookUrl = "$base/b/1", tocUrl = "$base/toc/1")
        // Page 2 of the toc links back to /toc/1, and hits shows that page was fetched only once.
        // Chapters are numbered across pages, the third one's chapterId() is "2", and the book's
        // latestChapterTitle becomes the last title.
        val chapters = WebBook(source).getChapterListSuspend(book, this, Dispatchers.IO)
        assertEquals(listOf("One", "Two", "Three"), chapters.map { it.title })
        assertEquals(listOf(0, 1, 2), chapters.map { it.index })
        assertEquals("$base/ch/3", chapters[2].url)
        assertEquals("2", chapters[2].chapterId())
        assertEquals("Three", book.latestChapterTitle)
        assertEquals(1, hits["/toc/1"])
    }

    @Test
    fun withoutTocRuleTheBookPageIsTheTocAndIsNotFetchedAgain() = runBlocking {
        // With only a name rule, tocUrl falls back to bookUrl. The chapter list then reuses the
        // page already fetched, so /b/2 is hit once.
        val webBook = WebBook(source.copy(ruleBookInfo = BookInfoRule(name = "h1")))
        val book = webBook.getBookInfoSuspend(Book(bookUrl = "$base/b/2"), this)!!
        assertEquals(book.bookUrl, book.tocUrl)
        val chapters = webBook.getChapterListSuspend(book, this, Dispatchers.IO)
        assertEquals(listOf("One", "Two"), chapters.map { it.title })
        assertEquals(1, hits["/b/2"])
    }

    @Test
    fun contentJoinsItsPagesUntilTheNextChapter() = runBlocking {
        val chapter = BookChapter("$base/b/1", 0).apply { url = "$base/ch/1" }
        // The third argument is the next chapter's URL. Content follows a.np from /ch/1 to
        // /ch/1?p=2 and stops at /ch/2 without fetching it. textNodes gives one trimmed line per
        // text node, and the lines are joined with newlines.
        val text = WebBook(source).getContentSuspend(Book(bookUrl = "$base/b/1"), chapter, "$base/ch/2")
        assertEquals("First line\nsecond line\nthird line", text)
        assertNull(hits["/ch/2"])
    }
}
