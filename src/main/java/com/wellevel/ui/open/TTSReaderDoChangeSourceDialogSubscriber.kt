/*
 * Supplies chapter content for the change-source dialog. It reuses ReadHelper's current chapter
 * cache when that cache has a chapter URL and a URL list. Otherwise it fetches the start chapter
 * from the working repository, then builds and saves a new ChapterContentCache. The resulting
 * cache is emitted, or a NetErrorTimeoutException is thrown when none exists.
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

class TTSReaderDoChangeSourceDialogSubscriber(private val bookData: BookData?,private val data: ReadStartData?) :
	ObservableOnSubscribe<ChapterContentCache> {
	override fun subscribe(emitter: ObservableEmitter<ChapterContentCache>) {
		var cc:ChapterContentCache?=ReadHelper.readingChapterContent

		// A cache that lacks either the URL or the URL list is refetched; without bookData or a
		// start chapter, that cache is emitted unchanged.
		if (cc == null || cc!!.chapterurl.isNullOrEmpty() || cc!!.chapterurllist.isNullOrEmpty()) {
			if (bookData != null && data != null && data!!.startChapter != null) {
				val repo = WellevelRepo.getWorkingWellevelRepo()
				val cid = data!!.startChapter!!.id
				var cr = repo.chapterContent(BookContentFetcherCollection.getSourceBookId(bookData.srcId), cid)
				// A response counts only when success is 1 and chapterinfo is present; otherwise
				// cc keeps its earlier value.
				if (cr != null && cr.success == 1 && cr.chapterinfo != null) {

					cc = ChapterContentCache()
					cc!!.dbId = bookData.dbIdSafty
					cc!!.chaptercontent = ContentUtils.formatParagraph(cr.chapterinfo.chaptercontent)
					cc!!.chaptername = cr.chapterinfo.chaptername
					cc!!.chapterid = "" + cr.chapterinfo.chapterid
					cc!!.chapterurl = cr.chapterinfo.currentchapterurl
					cc!!.srcbookid = data!!.srcBookId
					cc!!.currentchapterurl = cr.chapterinfo.currentchapterurl
					cc!!.chapterurllist.addAll(cr.chapterinfo.chapterurllist)
					BookContentFetcherCollection.saveChapterContentCache(cc)
				}
			}
		}
		if(cc!=null){
			emitter.onNext(cc)
		}else{
			// RxJava passes an exception thrown inside subscribe to the observer's onError.
			throw NetErrorTimeoutException()
		}
	}
}
