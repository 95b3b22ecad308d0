package io.legado.app.model.localBook

import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import org.mozilla.universalchardet.UniversalDetector
import java.io.File
import java.nio.charset.Charset

/** Books read from a TXT file on the device; Book.bookUrl is its path (or a file:// uri). */
object LocalBook {

    /** Lines such as "第十二章 xxx" or "Chapter 12 xxx" start a chapter. */
    private val chapterTitle = Regex(
        "^\\s*(第[0-9零一二三四五六七八九十百千万两〇]+[章节回卷集部篇]|Chapter\\s*\\d+).{0,30}$",
        RegexOption.IGNORE_CASE
    )

    /**
     * The chapters of the book's TXT file, titled by the chapter lines; null when the file can't
     * be read. Text before the first title is a chapter titled with the book name; empty for an
     * empty file.
     */
    fun getChapterList(book: Book): List<BookChapter>? {
        val file = File(book.bookUrl.removePrefix("file://"))
        if (!file.isFile) return null
        val bytes = file.readBytes()
        val text = String(bytes, charsetOf(bytes))
        val titles = arrayListOf<String>()
        var hasText = false
        text.lineSequence().forEach { line ->
            when {
                chapterTitle.matches(line) -> titles.add(line.trim())
                titles.isEmpty() && line.isNotBlank() -> hasText = true
            }
        }
        if (hasText) titles.add(0, book.name)
        return titles.mapIndexed { i, title ->
            BookChapter(book.bookUrl, i).apply {
                this.title = title
                url = book.bookUrl
                id = i.toString()
            }
        }
    }

    private fun charsetOf(bytes: ByteArray): Charset {
        val detector = UniversalDetector(null)
        detector.handleData(bytes, 0, minOf(bytes.size, 64 * 1024))
        detector.dataEnd()
        return detector.detectedCharset?.let { runCatching { Charset.forName(it) }.getOrNull() } ?: Charsets.UTF_8
    }
}
