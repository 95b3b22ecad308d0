/*
 * Fetches one chapter's content from a specific chapter URL and emits it as a saved cache. It
 * needs ReadStartData with a start chapter; the request uses that chapter's id, the URL's
 * chapterurl and the source book id derived from srcBookId. A missing input or an unsuccessful
 * reply leaves cache null and ends in NetErrorTimeoutException, which reaches the observer as
 * onError.
 */
package com.wellevel.ui.open

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.ChapterContentCache
import com.app.core.content.zssq.api.bean.ChapterUrl
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.utils.ContentUtils
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.service.WellevelRepo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DoChangeSourceSubscriber<T>(private val data: ReadStartData?, private val url: ChapterUrl, private val srcBookId: String) : ObservableOnSubscribe<ChapterContentCache> {

    override fun subscribe(emitter: ObservableEmitter<ChapterContentCache>) {
        var cache: ChapterContentCache? = null
        val startChapter = data?.startChapter
        if (data != null && startChapter != null) {
            val chapterId = startChapter.id
            val link = url.chapterurl
            val msg = WellevelRepo.getWorkingWellevelRepo().chapterContentWithUrl(BookContentFetcherCollection.getSourceBookId(srcBookId), chapterId, link)
            // A cache is built only when success equals 1 and chapterinfo is present.
            if (msg.success == 1 && msg.chapterinfo != null) {
                cache = ChapterContentCache()
                // dbId is read from ReadHelper.readBookData, which ChangeToBookReadInfoListener
                // sets; if it is still null, the !! throws.
                cache.dbId = ReadHelper.readBookData!!.dbIdSafty
                cache.chaptercontent = ContentUtils.formatParagraph(msg.chapterinfo.chaptercontent)
                cache.chaptername = msg.chapterinfo.chaptername
                cache.chapterid = "" + msg.chapterinfo.chapterid
                cache.chapterurl =msg.chapterinfo.currentchapterurl
                // Stores the raw srcBookId, not the converted id used in the request.
                cache.srcbookid = srcBookId
                cache.currentchapterurl = msg.chapterinfo.currentchapterurl
                cache.chapterurllist.addAll(msg.chapterinfo.chapterurllist)
                BookContentFetcherCollection.saveChapterContentCache(cache)
            }
        }
        if (cache == null) throw NetErrorTimeoutException()
        emitter.onNext(cache)
    }
}
