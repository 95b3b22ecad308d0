/*
 * Emits one ChapterContentCache for a subscriber. It reuses ReadHelper's current chapter cache
 * when that cache has both a chapter URL and a URL list. Otherwise it fetches the start chapter
 * from the working repository, builds a new cache from the reply and saves it. With no cache at
 * all it throws NetErrorTimeoutException, which the Observable delivers to the observer as
 * onError.
 */
package com.wellevel.ui.open

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.ChapterContentCache
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.utils.ContentUtils
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.service.WellevelRepo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DoChangeSourceDialogSubscriber<T>(private val bookData: BookData?, private val readStartData: ReadStartData?) : ObservableOnSubscribe<ChapterContentCache> {

    override fun subscribe(emitter: ObservableEmitter<ChapterContentCache>) {
        var cache = ReadHelper.readingChapterContent
        // A cache that lacks either URL field is treated as unusable and is refetched, even when
        // it is non-null.
        if (cache == null || cache.chapterurl.isNullOrEmpty() || cache.chapterurllist.isNullOrEmpty()) {
            val bookData = bookData
            if (bookData != null && readStartData != null && readStartData.startChapter != null) {
                val id = readStartData.startChapter!!.id
                val msg = WellevelRepo.getWorkingWellevelRepo().chapterContent(BookContentFetcherCollection.getSourceBookId(bookData.srcId), id)
                // Only a non-null reply with success equal to 1 and chapter info builds a cache.
                // Otherwise cache keeps its earlier value, so a non-null cache without URLs is
                // still emitted.
                if (msg != null && msg.success == 1 && msg.chapterinfo != null) {
                    cache = ChapterContentCache()
                    cache.dbId = bookData.dbIdSafty
                    cache.chaptercontent = ContentUtils.formatParagraph(msg.chapterinfo.chaptercontent)
                    cache.chaptername = msg.chapterinfo.chaptername
                    cache.chapterid = "" + msg.chapterinfo.chapterid
                    cache.chapterurl = msg.chapterinfo.currentchapterurl
                    cache.srcbookid = readStartData.srcBookId
                    cache.currentchapterurl = msg.chapterinfo.currentchapterurl
                    cache.chapterurllist.addAll(msg.chapterinfo.chapterurllist)
                    BookContentFetcherCollection.saveChapterContentCache(cache)
                }
            }
        }
        if (cache == null) throw NetErrorTimeoutException()
        emitter.onNext(cache)
    }
}
