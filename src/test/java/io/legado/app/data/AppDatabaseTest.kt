/*
 * Checks Room DAOs on an in-memory AppDatabase. Chapters are keyed by book URL and index, books
 * and sources by URL, and a second insert with the same key replaces the row.
 */
package io.legado.app.data

import androidx.room.Room
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.allarix.biko.data.entities.BookSource
import io.allarix.biko.data.entities.rule.TocRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own empty database.
     * Main-thread queries are allowed because the DAOs are called directly.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun chaptersComeBackInIndexOrderPerBookAndGoWithTheirBook() {
        val dao = db.bookChapterDao()
        dao.insert(BookChapter("a", 2).apply { title = "two" }, BookChapter("a", 0), BookChapter("b", 1))
        // Index 1 is added and ("a", 2) is rewritten. The list comes back sorted 0, 1, 2 even
        // though inserts came as 2, 0, 1, the count is 3 rather than 4, and the title is the newer
        // one.
        dao.insert(BookChapter("a", 1).apply { title = "one" }, BookChapter("a", 2).apply { title = "two again" })
        assertEquals(listOf(0, 1, 2), dao.getChapterList("a").map { it.index })
        assertEquals("two again", dao.getChapter("a", 2)?.title)
        assertEquals(3, dao.getChapterCount("a"))
        // Only book "a"'s chapters are removed, and book "b" keeps its one chapter.
        dao.delByBook("a")
        assertEquals(0, dao.getChapterCount("a"))
        assertEquals(1, dao.getChapterCount("b"))
    }

    @Test
    fun booksAndSourcesAreReplacedByUrlWithTheirRules() {
        // The second insert with the same bookSourceUrl replaces the whole row, and its ruleToc
        // comes back with it. ruleContent was never set and reads as null.
        db.bookSourceDao().insert(BookSource("http://s", "old", ruleToc = TocRule(chapterList = "li")))
        db.bookSourceDao().insert(BookSource("http://s", "new", ruleToc = TocRule(chapterList = "dd")))
        val source = db.bookSourceDao().getBookSource("http://s")!!
        assertEquals("new", source.bookSourceName)
        assertEquals("dd", source.ruleToc?.chapterList)
        assertNull(source.ruleContent)

        db.bookDao().insert(Book(bookUrl = "u", name = "N", author = "A", coverUrl = "c1"))
        // The same bookUrl replaces the book. Looking up covers by name and author then gives only
        // "c2".
        db.bookDao().insert(Book(bookUrl = "u", name = "N", author = "A", coverUrl = "c2", totalChapterNum = 9))
        assertEquals(9, db.bookDao().getBook("u")?.totalChapterNum)
        assertEquals(listOf("c2"), db.bookDao().getCoverUrls("N", "A"))
    }
}
