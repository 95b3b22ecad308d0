package io.allarix.biko.data.entities

import androidx.room.Entity
import androidx.room.Index
import com.app.core.content.Chapter

/**
 * A chapter of a Book (bookUrl is the bare url), or of an app book in download events (bookUrl
 * is then the srcId). Equal when bookUrl and index are.
 */
@Entity(
    tableName = "chapters",
    primaryKeys = ["bookUrl", "index"],
    indices = [Index("bookUrl")]
)
data class BookChapter(
    var bookUrl: String = "",
    var index: Int = 0
) {
    var title: String = ""
    var url: String = ""
    var id: String = ""

    /** The cache file key: id, or the index when id is blank. */
    fun chapterId(): String = if (id.isNotBlank()) id else index.toString()

    fun isOpenBook(): Boolean = !bookUrl.matches(Regex("\\d+__[\\s\\S]+"))

    fun toChapter(): Chapter {
        val chapter = Chapter()
        chapter.id = chapterId()
        chapter.name = title
        chapter.url = url
        chapter.idx = index.toLong()
        chapter.srcBookId = "260__$bookUrl"
        chapter.p_id = ""
        return chapter
    }
}
