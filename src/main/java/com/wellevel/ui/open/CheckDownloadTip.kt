/*
 * Decides which chapters to offer for download and opens the download dialog. It builds a
 * candidate list, computes a start index and count, and writes the count into downloadNum so the
 * caller can read it. All UI work is launched on the main dispatcher after loading is dismissed.
 */
package com.wellevel.ui.open

import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.Chapter
import com.app.core.content.ReadDirInfo
import com.wellevel.db.BookData
import com.wellevel.util.ToastUtil

import kotlin.jvm.internal.Ref
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.checkDownloadTip(
    activity: OpenBookReadActivity,
    dirInfo: ReadDirInfo,
    readingChapter: Chapter?,
    bookData: BookData,
    downloadNum: Ref.IntRef,
    canDownloads: Ref.IntRef): ReadDirInfo?
{
    // Keep the reading chapter and every chapter that is not cached yet
    val downloadList = dirInfo.realChapterList.filter { chapter: Chapter ->
        chapter.equals(readingChapter) || !BookContentFetcherCollection.hasChapterCached(bookData, chapter)
    }
    if (downloadList.isNotEmpty()) {
        // Downloads start right after the reading chapter
        val startIndex = readingChapter?.run { if (downloadList.contains(this)) downloadList.indexOf(this) + 1 else 0 } ?: 0
        // The count is capped at the list end. With 10 candidates, the reading chapter at index 2
        // and canDownloads 20, startIndex is 3 and the count is min(23, 10) - 3 = 7.
        downloadNum.element = (min(startIndex + canDownloads.element, downloadList.size) - startIndex )
        // This branch is reached when the reading chapter is the last candidate. The dialog then
        // gets no start chapter and a count of 0.
        if (downloadNum.element <= 0) launch(Dispatchers.Main) {
            activity.dismissLoading()
            activity.showDownloadDialog(bookData.srcId, readingChapter,
                null,
                dirInfo, 0, canDownloads.element) } else launch(Dispatchers.Main) {
            activity.dismissLoading()
            activity.showDownloadDialog(bookData.srcId, readingChapter,
                downloadList[startIndex],
                dirInfo,
                downloadNum.element, canDownloads.element)
        }
    } else launch(Dispatchers.Main) {
        activity.dismissLoading()
        ToastUtil.showToast("没有可下载章节")
    }
    // The directory is returned only when a reading chapter was given; otherwise the result is
    // null.
    return dirInfo.takeIf { readingChapter != null }
}
