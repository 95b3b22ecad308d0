/*
 * Loads one chapter through ReadHelper.loadChapters and reports the outcome to an optional
 * listener. Every callback is launched on Dispatchers.Main in the receiver scope, so this function
 * returns without waiting for the listener. On success it also records the chapter as startChapter
 * on ReadHelper.readStartData.
 */
package com.wellevel.ui.open

import com.app.core.content.Chapter
import com.app.core.exception.ChapterContentErrorException
import com.wellevel.reader.core.view.ReadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 加载阅读内容
 */
internal suspend fun CoroutineScope.loadOpenBookChapter(
    toChapter: Chapter,
    listener: ReadHelper.ChapterContentListener?,
) {
    // Without start data this reports ChapterContentErrorException and returns.
    val bookInfo = ReadHelper.readStartData ?: run {
        listener?.let { launch(Dispatchers.Main) { it.onChapterContentFailed(ChapterContentErrorException(toChapter)) } }
        return
    }

    try {
        // The chapter is wrapped in a one-element list, and only element 0 of the result is used
        // below.
        val loadBookChaptersResult = ReadHelper.loadChapters(ArrayList<Chapter>().also {
            it.add(toChapter)
        })

        // A null result sends no callback to the listener.
        if (loadBookChaptersResult != null) {
            if (loadBookChaptersResult.isNotEmpty()) {
                // startChapter changes only after a non-empty result, and it is set before the
                // ready callback is posted.
                bookInfo.startChapter = toChapter
                listener?.let {
                    launch(Dispatchers.Main) {
                        it.onChapterContentReady(loadBookChaptersResult[0])
                    }
                }

            } else {
                listener?.let {
                    launch(Dispatchers.Main) {
                        it.onChapterContentFailed(
                            ChapterContentErrorException(
                                toChapter
                            )
                        )
                    }
                }
            }
        }
    } catch (e: Throwable) {

        // Any Throwable from loadChapters is passed on unchanged as the failure cause.
        listener?.let {
            launch(Dispatchers.Main) {
                it.onChapterContentFailed(e)
            }
        }
    }
}
