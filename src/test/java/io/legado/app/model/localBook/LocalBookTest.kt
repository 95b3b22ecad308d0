/*
 * LocalBook.getChapterList splits a GB18030-encoded txt file into chapters at title lines, numbers
 * them from 0, and returns null for a file that does not exist.
 */
package io.legado.app.model.localBook

import io.allarix.biko.data.entities.Book
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.nio.charset.Charset

class LocalBookTest {
    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun txtChaptersStartAtTheirTitleLines() {
        val file = dir.newFile("book.txt")
        val body = "天色已晚，他推开门走进了那座古老的院子，月光洒在青石板上。\n".repeat(15)
        // The text before the first title becomes a chapter named after the book. The second title
        // has two leading spaces and comes back trimmed, and an English "Chapter 3" line also
        // counts as a title.
        val text = "序言\n${body}第一章 初见\n${body}  第二章 再会\n${body}Chapter 3 End\n$body"
        file.writeBytes(text.toByteArray(Charset.forName("GB18030")))
        val chapters = LocalBook.getChapterList(Book(bookUrl = file.path, name = "书"))!!
        assertEquals(listOf("书", "第一章 初见", "第二章 再会", "Chapter 3 End"), chapters.map { it.title })
        assertEquals(listOf(0, 1, 2, 3), chapters.map { it.index })
        assertNull(LocalBook.getChapterList(Book(bookUrl = dir.root.path + "/none.txt")))
    }
}
