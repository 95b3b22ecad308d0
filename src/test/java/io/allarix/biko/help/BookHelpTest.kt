/*
 * getDurChapterIndexByChapterTitle finds the chapter for a title near the old index. The
 * duplicated title resolves to 1 or 3 depending on the old index, different punctuation still
 * matches index 2, and "missing" with old index 9 gives 3, the last index.
 */
package io.allarix.biko.help

import com.app.core.content.Chapter
import org.junit.Assert.assertEquals
import org.junit.Test

class BookHelpTest {
    private fun chapters(vararg names: String) = names.map { n -> Chapter().apply { name = n } }

    @Test
    fun chapterIndexFollowsTheTitleNearTheOldIndex() {
        val list = chapters("第1章 开始", "第2章 风起", "第3章 云涌", "第2章 风起")
        assertEquals(1, BookHelp.getDurChapterIndexByChapterTitle("第2章 风起", 1, list))
        assertEquals(3, BookHelp.getDurChapterIndexByChapterTitle("第2章 风起", 3, list))
        assertEquals(2, BookHelp.getDurChapterIndexByChapterTitle("第3章，云涌！", 0, list))
        assertEquals(3, BookHelp.getDurChapterIndexByChapterTitle("missing", 9, list))
    }
}
