/*
 * Moves read-aloud on to the chapter after the current one. It polls ReadHelper until the
 * directory has finished loading, then finds the next chapter from readStartData.startChapter and
 * loads it into the caller's cache list. It then resets the reading start to that chapter's
 * beginning, prepares TTS and posts a content-ready event. Playback starts on the main thread
 * while the neighbouring chapters are preloaded. If there is no next chapter, read-aloud is
 * stopped and a book-end event is posted instead.
 */
package com.wellevel.reader.core.view

import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo
import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 加载下一章节内容以进行TTS（文字转语音）播放。
 * 该方法会检查当前目录状态，获取下一章节信息，并准备相关数据进行语音播放。
 *
 * @param chapterCaches 章节缓存列表，用于存储下一章的内容缓存。
 */
internal suspend fun CoroutineScope.loadNextChapterForTTS(chapterCaches: MutableList<ChapterContentCache>) {

    // 尝试获取准备就绪的目录（最多等待30秒，每次间隔500毫秒）
    var readingDirInfo: ReadDirInfo? = ReadHelper.readingDirInfo
    // After 60 failed checks the loop ends without error, and the code goes on with the last value
    // read, which may still be null or still loading.
    for (i in 0 until 60) {
        if (readingDirInfo != null && !ReadHelper.isLoadingDir(readingDirInfo.dbId)
            && readingDirInfo.isInited && readingDirInfo.isPrevEnd && readingDirInfo.isNextEnd
        ) {
            break
        }
        try {
            delay(500L)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the scope ends the wait; any other
            // failure is only printed and polling continues.
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The value is read again from ReadHelper on each pass, so a directory that is set or
        // finished elsewhere is picked up.
        readingDirInfo = ReadHelper.readingDirInfo
    }

    // 获取当前阅读开始数据，若为空则直接返回
    val readStartData = ReadHelper.readStartData ?: return

    // 获取下一章节信息
    val nextChapter = ReadHelper.getNextChapter(
        readingDirInfo,
        readStartData.startChapter
    )

    // 如果存在下一章节，则加载其内容并添加到缓存列表中
    if (nextChapter != null) {
        val nextChapterCaches: List<ChapterContentCache> =
            ReadHelper.loadChapters(mutableListOf(nextChapter))
        chapterCaches.addAll(nextChapterCaches)
    } else {
        ReadAloud.stop(App.INSTANCE)
        LiveEventBus.get("read_helper_chapter_to_bookend").post(0)
        return
    }

    // 如果章节缓存为空，则抛出异常
    if (chapterCaches.isEmpty()) throw RuntimeException()

    // 取出第一个章节缓存，并设置阅读起始数据
    val chapterCache = chapterCaches[0]
    // This is set before prepareTTS and the event, so readStartData already points at the new
    // chapter at offset 0.
    readStartData.startChapter = nextChapter
    readStartData.offset = 0

    // 准备下一章的TTS数据
    ReadHelper.prepareTTS(chapterCache, 0)
    // For example, a time of 1000 ms and a hashCode of 42 give "100042".
    val uuid = "${System.currentTimeMillis()}${nextChapter.hashCode()}"
    LiveEventBus.get("read_helper_chapter_content_ready").post(uuid)

    // 启动协程在主线程中播放下一章内容语音合成
    launch(Dispatchers.Main) {
        // launch returns at once, so the preloads below run without waiting for playback to start.
        playNextChapterTTS()
    }

    // 预加载前后章节的内容
    ReadHelper.preloadNextChapter(2)
    ReadHelper.preloadPreviousChapter(1)
}
