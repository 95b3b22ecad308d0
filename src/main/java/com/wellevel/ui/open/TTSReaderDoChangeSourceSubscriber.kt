/*
 * Fetches the start chapter's content from a chosen ChapterUrl through the working repository. The
 * result is copied into a new ChapterContentCache tagged with the given source id, then saved and
 * emitted. A missing start chapter or an unsuccessful response ends in NetErrorTimeoutException.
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

class TTSReaderDoChangeSourceSubscriber(private val data: ReadStartData?,private val url:ChapterUrl,private val  bookSrc:String) :
	ObservableOnSubscribe<ChapterContentCache> {
	override fun subscribe(emitter: ObservableEmitter<ChapterContentCache>) {
		var cc:ChapterContentCache?=null

		if (data != null && data!!.startChapter != null) {
			val repo = WellevelRepo.getWorkingWellevelRepo()
			val cid = data!!.startChapter!!.id
			val cu=url.chapterurl
			var cr = repo.chapterContentWithUrl(BookContentFetcherCollection.getSourceBookId(bookSrc), cid,cu)
			// The response must have success equal to 1 and a chapterinfo; otherwise cc stays null
			// and the throw below runs.
			if (cr.success == 1 && cr.chapterinfo != null) {

				cc = ChapterContentCache()
				// This line requires ReadHelper.readBookData, which the book-info listener sets on
				// success.
				cc!!.dbId = ReadHelper.readBookData!!.dbIdSafty
				cc!!.chaptercontent = ContentUtils.formatParagraph(cr.chapterinfo.chaptercontent)
				cc!!.chaptername = cr.chapterinfo.chaptername
				cc!!.chapterid = "" + cr.chapterinfo.chapterid
				cc!!.chapterurl = cr.chapterinfo.currentchapterurl
				cc!!.srcbookid = bookSrc
				cc!!.currentchapterurl = cr.chapterinfo.currentchapterurl
				cc!!.chapterurllist.addAll(cr.chapterinfo.chapterurllist)
				BookContentFetcherCollection.saveChapterContentCache(cc)
			}
		}
		if(cc!=null){
			emitter.onNext(cc)
		}else{
			throw NetErrorTimeoutException()
		}
	}
}
