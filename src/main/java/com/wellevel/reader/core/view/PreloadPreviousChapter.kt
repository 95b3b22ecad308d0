/*
 * Mirrors the next-chapter preload backwards: it waits for the reading directory, then appends
 * caches for up to chapterCount chapters before the start chapter.
 */
package com.wellevel.reader.core.view

import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo

//预加载前面的章节，缓存内容
internal suspend fun preloadPreviousChapter(chapterCount: Int,chapterCaches: MutableList<ChapterContentCache>) {
    var readDirInfo: ReadDirInfo? = ReadHelper.readingDirInfo
    var maxOut = 0

    // Checks readiness before sleeping, so a directory that is already complete causes no delay;
    // otherwise it waits at most 60 times 500 ms.
    while (maxOut++ < 60) {
        val currentInfo = readDirInfo
        if(currentInfo != null) {
            if(!ReadHelper.isLoadingDir(currentInfo.dbId) &&
                currentInfo.isInited && currentInfo.isPrevEnd && currentInfo.isNextEnd) {
                break
            }
        }
        try {
            //等待加载完成，然后才能缓存上一章
            kotlinx.coroutines.delay(500)
        } catch (e: Throwable) {
            // Cancellation must propagate, so it is rethrown; any other failure is printed and
            // polling continues.
            if (e is kotlinx.coroutines.CancellationException) throw e
            e.printStackTrace()
        }
        readDirInfo = ReadHelper.readingDirInfo
    }

    val readStartData = ReadHelper.readStartData ?: return
    // Returns without adding anything when there is no start data or no chapter before the start
    // chapter.
    var startChapter = ReadHelper.getPreviousChapter(readDirInfo, readStartData.startChapter) ?: return

    val needPreloadCaches = mutableListOf<Chapter>()
    needPreloadCaches.add(startChapter)
    // For chapterCount 2 the list holds the two preceding chapters, nearest first; the loop ends
    // early at the first chapter.
    var remain = chapterCount
    while (remain > 1) {
        remain--
        startChapter = ReadHelper.getPreviousChapter(readDirInfo, startChapter) ?: break
        needPreloadCaches.add(startChapter)
    }
    chapterCaches.addAll(ReadHelper.loadChapters(needPreloadCaches))
}
