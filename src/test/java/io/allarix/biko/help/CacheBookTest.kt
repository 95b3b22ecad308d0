/*
 * Runs CacheBook's offline download against a local HTTP server and an in-memory Room database.
 * setUp starts a server that answers any path with a paragraph naming that path. It then builds an
 * App with a reflected base context and the in-memory db, so the download reads the book, its
 * source and its chapters from there. The test asks for two chapters starting at id 1, polls
 * cacheCount, and checks which chapters are cached and what text they hold.
 */
package io.allarix.biko.help

import android.content.Context
import android.content.ContextWrapper
import androidx.room.Room
import com.app.core.content.BookContentFetcherCollection
import com.sun.net.httpserver.HttpServer
import com.wellevel.ui.App
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.data.entities.rule.ContentRule
import io.legado.app.data.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** Offline download of a rule-source book: chapters from the start chapter, as many as asked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CacheBookTest {
    private lateinit var server: HttpServer
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which the test reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "<p>text of ${exchange.requestURI.path}</p>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        val app = App()
        // attachBaseContext is protected on ContextWrapper. Reflection gives this App a real base
        // context without the framework creating the App.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(app, RuntimeEnvironment.getApplication())
        // Code that reaches for the App singleton now gets this instance, with the in-memory db.
        App.INSTANCE = app
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        app.db = db
    }

    @After
    fun tearDown() {
        server.stop(0)
        db.close()
    }

    @Test
    fun downloadsTheAskedChaptersOnceEach() {
        val base = "http://127.0.0.1:${server.address.port}"
        val book = Book(bookUrl = "$base/book", origin = base, name = "Cached", author = "Me")
        // The content rule "p" takes the paragraph, so a chapter's text is "text of /chN".
        db.bookSourceDao().insert(BookSource(bookSourceUrl = base, ruleContent = ContentRule(content = "p")))
        db.bookDao().insert(book)
        // Four chapters with indices 0 to 3, ids "0" to "3" and URLs /ch0 to /ch3.
        val chapters = (0..3).map { i -> BookChapter(book.bookUrl, i).apply { title = "C$i"; url = "$base/ch$i"; id = "$i" } }
        db.bookChapterDao().insert(*chapters.toTypedArray())

        // The book id is "260__" followed by the bookUrl. Starting at chapter "1" with a count of
        // 2 means chapters 1 and 2, so chapter 0 must not be cached.
        CacheBook.start(RuntimeEnvironment.getApplication(), "260__" + book.bookUrl, "1", 2)

        val bookData = book.toBookData()
        val cacheBook = CacheBook(bookData)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms for up to 10 s. The extra 200 ms sleep lets any late write show up, so
        // the check for exactly 2 catches a third chapter.
        while (cacheBook.cacheCount < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        Thread.sleep(200)
        assertEquals(2, cacheBook.cacheCount)
        assertFalse(cacheBook.hasCache(chapters[0].toChapter()))
        assertTrue(cacheBook.hasCache(chapters[2].toChapter()))
        val cached = BookContentFetcherCollection.loadChapterContentFromCache(bookData, chapters[1].toChapter())
        assertEquals("text of /ch1", cached.chaptercontent)
    }
}
