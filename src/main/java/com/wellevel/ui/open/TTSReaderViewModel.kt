/*
 * Runs reader and text-to-speech loading work inside BaseViewModel's execute block and reports
 * each outcome to a listener by launching on the Main dispatcher. Directory and book-info loading
 * each come in a listener form and a lambda form, and the lambda form wraps the listener. Chapter
 * loading and TTS preparation read the shared ReadHelper.readStartData, and chapter loading also
 * writes its startChapter. Progress saving and read-time logging run with no callback.
 */
package com.wellevel.ui.open

import android.app.Application
import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo
import com.app.core.exception.ChapterContentErrorException
import com.app.core.exception.NetErrorTimeoutException
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.ui.App
import io.allarix.biko.base.BaseViewModel
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TTSReaderViewModel(application: Application) : BaseViewModel(application){

    //下载目录
    fun doDownloadDir(readBookData: BookData, toChapter: Chapter?, mode: ReadHelper.DIR_LOAD_MODE = ReadHelper.DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER, l:ReadHelper.DirInfoListener? =null){
        // onLoadStart is posted first. When ReadHelper returns a null directory, no further
        // callback fires, so the lambda overload is never called in that case.
        execute {
            l?.let { launch(Main){ it.onLoadStart() }}
            try {
                val dirInfo = ReadHelper.doDownloadDir(readBookData, toChapter, mode)
                dirInfo?.let {  result: ReadDirInfo -> l?.let {  launch(Main){ it.onBookDirInfoReady(result ) }  }  }
            }catch (e: Throwable){
                l?.let {    launch(Main){ it.onBookDirInfoFailed(e ) }   }
            }
        }
    }

    /** doDownloadDir for a plain callback: it gets the directory, or null when loading failed. */
    fun doDownloadDir(readBookData: BookData, toChapter: Chapter?, mode: ReadHelper.DIR_LOAD_MODE, l: (ReadDirInfo?) -> Unit) {
        // onLoadStart is ignored, and every failure is reduced to null, so the caller cannot see
        // which exception occurred.
        doDownloadDir(readBookData, toChapter, mode, object : ReadHelper.DirInfoListener {
            override fun onBookDirInfoReady(o: ReadDirInfo) = l(o)
            override fun onLoadStart() {}
            override fun onBookDirInfoFailed(e: Throwable?) = l(null)
        })
    }

    //保存阅读进度
    fun doSave(data : ReadHelper.ReadProgressData ){
        // Runs with no listener, so the caller gets no word of success or failure.
        execute {
            ReadHelper.doSaveReadProgressSafety(data)
        }
    }

    fun downloadOpenBookChapterContent(bookData: BookData, toChapter: Chapter, listener: ReadHelper.ChapterContentListener?){
        // onLoadStart is posted before execute runs, whereas loadBookinfo posts it from inside
        // execute.
        listener?.let {  launch(Main){ it.onLoadStart() } }
        execute{
            // Without read start data this reports ChapterContentErrorException and returns.
            val curOpenReadStartData = ReadHelper.readStartData ?: run {
                listener?.let {  launch(Main){ it.onChapterContentFailed(ChapterContentErrorException(toChapter)) } }
                return@execute
            }
            try {
                // Asks for a one-element list, so cc[0] is the content of toChapter whenever the
                // result is non-empty.
                val list = ArrayList<Chapter>()
                list.add(toChapter)
                val cc = ReadHelper.loadChapters(list)
                // When loadChapters returns null, the listener gets no ready or failed callback.
                cc?.let {
                    if(it.isNotEmpty()){
                        // The shared start data moves to this chapter only after its content
                        // loads. A failed load leaves the previous startChapter in place.
                        curOpenReadStartData.startChapter = toChapter
                        listener?.let {  launch(Main){ it.onChapterContentReady(cc[0]) } }
                    } else {
                        listener?.let {  launch(Main){ it.onChapterContentFailed(ChapterContentErrorException(toChapter)) } }
                    }
                }
            }catch (e: Throwable){
                listener?.let {  launch(Main){ it.onChapterContentFailed( e) } }
            }

        }
    }

    fun loadBookinfo(readStartData : ReadStartData, l: ReadHelper.BookReadInfoListener?){
        execute{
            l?.let {  launch(Main){ it.onLoadStart() }   }

            try {
                val data :  BookData? =  ReadHelper.loadOpenBookinfo(readStartData )
                if (data != null) {
                    l?.let {   launch(Main){ it.onBookReadInfoReady(data) }  }
                }else{
                    // A null result from loadOpenBookinfo is reported as a
                    // NetErrorTimeoutException, even though no exception was thrown.
                    l?.let {  launch(Main){ it.onBookReadInfoFailed(NetErrorTimeoutException())  }  }
                }
            }catch (e: Throwable){
                l?.let {  launch(Main){ it.onBookReadInfoFailed(e)  }  }
            }

        }
    }

    /** loadBookinfo for a plain callback: it gets the book data, or null when loading failed. */
    fun loadBookinfo(readStartData: ReadStartData, l: (BookData?) -> Unit) {
        loadBookinfo(readStartData, object : ReadHelper.BookReadInfoListener {
            override fun onBookReadInfoReady(o: BookData) = l(o)
            override fun onLoadStart() {}
            override fun onBookReadInfoFailed(e: Throwable) = l(null)
        })
    }

    fun logReadTime(){
        // Passes GlobalScope to execute, while every other call here uses execute's default.
        execute(GlobalScope){
            App.INSTANCE.logReadTime()
        }
    }

    fun setTTSContent(
        offset: Int,
        chapterContent: ChapterContentCache,
        l: ReadHelper.TTSReadingChapterContentPreparedListener?
    ){
        execute{
            var ret = false
            // Mode 0 prepares speech at the given offset, mode 1 always starts at 0, and mode 2
            // prepares nothing. For example, mode 1 with offset 500 calls prepareTTS(content, 0).
            // Modes 0 to 2 return true even when readStartData is null and nothing was prepared.
            // Any other mode returns false.
            when(chapterContent.contentMode){
                0->{
                    if(ReadHelper.readStartData != null){
                        ReadHelper.prepareTTS(chapterContent, offset)
                    }
                    ret = true
                }

                1->{
                    if(ReadHelper.readStartData != null){
                        ReadHelper.prepareTTS(chapterContent, 0)
                    }
                    ret = true
                }

                2->{
                    ret = true
                }
            }
            l?.let{  launch(Main){
                // ReadHelper.nowSpeak is read on Main when the callback runs, not at the moment
                // prepareTTS finishes.
                it.onTTSBookReadInfoPrepared(ret,  ReadHelper.nowSpeak)
            }  }
        }
    }
}
