/*
 * Builds the point where the reader starts a book, from a bookmark, a favourite, a read-history
 * record or a script-supplied read info. Each factory copies the ids, origin, title and author,
 * and turns null or empty text into "". It builds a Chapter only when the source has a chapter id,
 * and otherwise leaves startChapter null. The offset carries the saved read position, except for
 * script input, where it is 0. The class is Serializable, so instances can go through Java
 * serialization.
 */
package com.wellevel.reader.core.model

import android.text.TextUtils
import com.app.core.content.Chapter
import com.app.core.js.JsVo
import com.wellevel.db.BookMarkInfo
import com.wellevel.db.FavBook
import com.wellevel.db.NovelReadRecord
import com.wellevel.reader.node.NodeIdUtil
import java.io.Serializable

data class ReadStartData(
        var dbId: String? = null,
        var srcBookId: String? = "",
        var bookOrigin: String? = "",
        var author: String? = "",
        var title: String? = "",
        var startChapter: Chapter? = null,
        var offset: Int = 0,
) : Serializable {

    companion object {
        /**
         * copy() is the data-class shallow copy, so the new instance shares the same Chapter
         * object as the source.
         */
        fun Copy(readStartData: ReadStartData): ReadStartData {
            return readStartData.copy()
        }

        fun createFromBookMark(bookMarkInfo: BookMarkInfo): ReadStartData {
            val startData = ReadStartData()
            startData.dbId = bookMarkInfo.dbId
            startData.srcBookId = bookMarkInfo.srcId
            // Origin, title and author are normalised, so null or empty bookmark fields become "",
            // the same as the constructor defaults.
            startData.bookOrigin = if (bookMarkInfo.bookOrigin.isNullOrEmpty()) "" else bookMarkInfo.bookOrigin
            startData.offset = bookMarkInfo.readoffset
            startData.title = if (TextUtils.isEmpty(bookMarkInfo.bookName)) "" else bookMarkInfo.bookName
            startData.author = if (TextUtils.isEmpty(bookMarkInfo.author)) "" else bookMarkInfo.author
            // A chapter is built only when the bookmark has a non-empty chapter id. Otherwise
            // startChapter is set to null explicitly.
            if (!TextUtils.isEmpty(bookMarkInfo.chapterId))
            {
                val startChapter = Chapter()
                startChapter.id = bookMarkInfo.chapterId
                startChapter.idx = bookMarkInfo.chapterIdx
                startChapter.name = bookMarkInfo.chapterName
                startChapter.url = bookMarkInfo.chapterUrl
                if (bookMarkInfo.srcId.isNullOrEmpty()) { }
                // Here srcBookId is copied as is, with no fallback when it is null or empty.
                startChapter.srcBookId = bookMarkInfo.srcId

                startData.startChapter = startChapter;
            }
            else
                startData.startChapter = null

            return startData
        }

        fun createFromFavBook(favBook: FavBook): ReadStartData {
            val startData = ReadStartData()
            // The offset takes the stored readOffset directly.
            startData.offset = favBook.readOffset
            startData.srcBookId = favBook.srcId
            startData.dbId = favBook.dbId
            startData.bookOrigin = if (favBook.origin.isNullOrEmpty()) "" else favBook.origin
            startData.author = if (TextUtils.isEmpty(favBook.author)) "" else favBook.author
            startData.title = if (!TextUtils.isEmpty(favBook.bookName)) favBook.bookName else ""
            // As with bookmarks, an empty readChapterId means no start chapter, even if the other
            // chapter fields hold values.
            if (!TextUtils.isEmpty(favBook.readChapterId))
            {
                val startChapter = Chapter()
                startChapter.id = favBook.readChapterId
                startChapter.name = favBook.readChapterName
                startChapter.url = favBook.readChapterUrl
                startChapter.p_id = favBook.readChapterPid
                startChapter.idx = favBook.readChapterIdx

                // The chapter's book id falls back to the book's srcId when readChapterBookId is
                // null or empty. For example, readChapterBookId "" and srcId "b1" give "b1".
                startChapter.srcBookId = if (favBook.readChapterBookId.isNullOrEmpty()) favBook.srcId else favBook.readChapterBookId

                startData.startChapter = startChapter;
            }
            else
                startData.startChapter = null

            return startData
        }

        /**
         * This is the same mapping as createFromFavBook, but the source is a read-history record,
         * which the parameter name favBook still refers to.
         */
        fun createFromHistory(favBook: NovelReadRecord): ReadStartData {
            val startData = ReadStartData()
            startData.offset = favBook.readOffset
            startData.srcBookId = favBook.srcId
            startData.dbId = favBook.dbId
            startData.bookOrigin = if (favBook.origin.isNullOrEmpty()) "" else favBook.origin
            startData.author = if (TextUtils.isEmpty(favBook.author)) "" else favBook.author
            startData.title = if (!TextUtils.isEmpty(favBook.bookName)) favBook.bookName else ""
            if (!TextUtils.isEmpty(favBook.readChapterId))
            {
                val startChapter = Chapter()
                startChapter.id = favBook.readChapterId
                startChapter.name = favBook.readChapterName
                startChapter.url = favBook.readChapterUrl
                startChapter.setId(favBook.readChapterId)
                startChapter.idx = favBook.readChapterIdx
                startChapter.p_id = favBook.readChapterPid
                // The fallback rule is the same as for favourites: an empty chapter book id is
                // replaced by the record's srcId.
                startChapter.srcBookId =
                    if (favBook.readChapterBookId.isNullOrEmpty()) favBook.srcId else favBook.readChapterBookId

                startData.startChapter = startChapter;
            }
            else
                startData.startChapter = null

            return startData
        }

        /**
         * The offset is fixed at 0, and dbId is computed by NodeIdUtil.prefixedShortId from the
         * raw title and author, before they are normalised to "" below.
         */
        fun createFromJsReadInfo(readinfo: JsVo.JsReadInfo): ReadStartData {
            val startData = ReadStartData()
            startData.offset = 0
            startData.srcBookId = readinfo.bookId
            startData.dbId = NodeIdUtil.prefixedShortId(readinfo.title, readinfo.author)
            startData.bookOrigin = if (readinfo.origin.isNullOrEmpty()) "" else readinfo.origin
            startData.author = if (readinfo.author.isNullOrEmpty()) "" else readinfo.author
            startData.title = if (readinfo.title.isNullOrEmpty()) "" else readinfo.title
            // readChapter is assigned directly, without the chapter-id check the other factories
            // apply.
            startData.startChapter = readinfo.readChapter

            return startData
        }

    }
}
