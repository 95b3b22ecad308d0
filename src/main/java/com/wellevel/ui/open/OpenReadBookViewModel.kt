/*
 * Runs reader work for an opened book off the UI thread through BaseViewModel.execute and hands
 * the results to listener callbacks launched on Dispatchers.Main. Loading book info first stores
 * the loaded BookData in the shared ReadHelper.readBookData and then fetches its directory, so
 * later ReadHelper calls see that book. Callers pass optional listeners, and every success,
 * failure and start notice is posted separately, so callbacks only ever run on the main
 * dispatcher.
 */
package com.wellevel.ui.open

import android.app.Application
import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.wellevel.db.BookData
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.ui.App
import io.allarix.biko.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OpenReadBookViewModel(application: Application) : BaseViewModel(application) {

    fun logReadTime() {
        // Logging runs in GlobalScope rather than the ViewModel's own scope, so it is not
        // cancelled when this ViewModel is cleared.
        execute(GlobalScope) {
            App.INSTANCE.logReadTime()
        }
    }

    fun doDownloadDir(
        readBookData: BookData,
        toChapter: Chapter?,
        mode: ReadHelper.DIR_LOAD_MODE = ReadHelper.DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER,
        l: ReadHelper.DirInfoListener? = null
    ) {
        execute {
            // The start notice is posted before the download begins, so the UI can show loading
            // state first.
            l?.let {
                launch(Dispatchers.Main) {
                    it.onLoadStart()
                }
            }
            try {
                // A null directory result posts no ready callback, so the listener then only ever
                // sees onLoadStart.
                ReadHelper.doDownloadDir(readBookData, toChapter, mode)?.let { info ->
                    l?.let {
                        launch(Dispatchers.Main) {
                            it.onBookDirInfoReady(info)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable is caught here; with no listener the failure ends silently.
                l?.let {
                    launch(Dispatchers.Main) {
                        it.onBookDirInfoFailed(e)
                    }
                }
            }
        }
    }

    fun doSave(data: ReadHelper.ReadProgressData) {
        execute { ReadHelper.doSaveReadProgressSafety(data) }
    }

    fun downloadOpenBookChapterContent(bookData: BookData, toChapter: Chapter, listener: ReadHelper.ChapterContentListener?) {
        // onLoadStart is launched from the caller before execute, so it is queued on the main
        // dispatcher ahead of the background load.
        listener?.let {
            launch(Dispatchers.Main) { it.onLoadStart() }
        }
        execute {
            loadOpenBookChapter(toChapter, listener)
        }
    }

    fun loadBookinfo(
        readStartData: ReadStartData,
        l: ReadHelper.BookReadInfoListener?
    ) {
        execute {
            // Passes the listener first to another loadBookinfo with the same name but reordered
            // parameters.
            this.loadBookinfo(l, readStartData)
        }
    }

    /**
     * Loads the book info (stored as ReadHelper.readBookData), then its directory for the start
     * chapter; any Throwable goes to onBookInfoFailed. Callbacks run on the main dispatcher.
     */
    fun loadBookinfo(
        readStartData: ReadStartData,
        l: ReadHelper.BookInfoListener
    ) {
        execute {
            launch(Dispatchers.Main) { l.onLoadStart() }
            try {
                val bookData = ReadHelper.loadOpenBookinfo(readStartData)
                // Stored before the directory download, so if that download throws, readBookData
                // stays set even though onBookInfoFailed is posted.
                ReadHelper.readBookData = bookData
                val dirInfo = ReadHelper.doDownloadDir(bookData, readStartData.startChapter)
                launch(Dispatchers.Main) { l.onBookInfoReady(dirInfo) }
            } catch (e: Throwable) {
                launch(Dispatchers.Main) { l.onBookInfoFailed(e) }
            }
        }
    }

    fun openBookWithContentCachedReady(
        bReachToEnd: Boolean,
        offset: Int,
        chapterPos: ReadHelper.ReadChapterPos,
        chapterContent: ChapterContentCache,
        l: ReadHelper.ReadingChapterContentPreparedListener?
    ) {
        execute {
            // Forwards the same values, reordered with the listener first, to another function of
            // the same name.
            this.openBookWithContentCachedReady(l, chapterContent, bReachToEnd, offset, chapterPos)
        }
    }

    fun saveProcessAndJumpToRecommend(activity: OpenBookReadActivity) {
        execute {
            // Progress is saved only when readingData returns non-null; step 1 runs either way,
            // and step 2 runs on the main dispatcher through onSuccess.
            ReadHelper.readingData()?.let { ReadHelper.doSaveReadProgressSafety(it) }
            saveProcessAndJumpToRecommend1(activity)
        }.onSuccess(Dispatchers.Main) {
            activity.saveProcessAndJumpToRecommend2()
        }
    }
}
