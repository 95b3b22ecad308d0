/*
 * Prepares a cached chapter for reading. It announces loading on the main dispatcher, collects the
 * start chapter's bookmarks from the database, and handles the content according to contentMode.
 * It then passes the outcome, nodes and bookmarks to the listener on the main dispatcher.
 */
package com.wellevel.ui.open

import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.wellevel.db.BookMarkInfo
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.reader.node.BaseNode
import com.wellevel.ui.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 准备章节内容
 * @param chapterContent 缓存内容
 */
fun CoroutineScope.openBookWithContentCachedReady(listener: ReadHelper.ReadingChapterContentPreparedListener?,
        chapterContent: ChapterContentCache,
        bReachToEnd: Boolean,
        offset: Int,
        chapterPos: ReadHelper.ReadChapterPos): Job? {

    listener?.apply {
        launch(Dispatchers.Main) {
            onChapterContentLoadStart()
        }
    }

    // Stays empty when readStartData or its startChapter is null.
    val marks: MutableList<BookMarkInfo> = ArrayList()
    //加载数据库的书签
    ReadHelper.readStartData?.apply {
        val startChapter: Chapter? = this.startChapter
        if (startChapter != null) {
            marks.addAll(App.INSTANCE.dbHelper.queryBookmarksByBookIdAndChapterId(srcBookId,
                    startChapter.id))
        }
    }

    //prepareNode
    val nodes: MutableList<BaseNode> = ArrayList()

    var ret: Boolean = false
    // Mode 0 is laid out as text through prepareTxt, mode 1 reuses the cache's nodes, and mode 2
    // needs no work; any other value leaves ret false.
    when(chapterContent.contentMode) {
        0 -> {
            if (ReadHelper.readStartData != null) {
                try {
                    ReadHelper.prepareTxt(bReachToEnd, offset, chapterPos, chapterContent)
                } catch (e: Throwable) {
                    // A prepareTxt failure is only printed, and ret is still set true.
                    e.printStackTrace()
                }
                ret = true
            } else {
                ret = true
            }
        }
        1 -> {
            nodes.addAll(chapterContent.nodes)
            ret = true
        }
        2 -> {
            ret = true
        }
        else -> {}
    }
    listener?.apply {
        // Returns the callback Job from the function; null comes back only when there is no
        // listener.
        return launch(Dispatchers.Main) {
            onBookReadInfoPrepared(ret, bReachToEnd, offset,
                    chapterContent, chapterPos, nodes, marks)
        }
    }
    return null
}
