/*
 * Does the same as the next-chapter loader, but toward the start of the book. It waits for a fully
 * loaded directory, finds the chapter before readStartData.startChapter, and adds its loaded cache
 * to the caller's list. It then moves the reading start to that chapter at offset 0, prepares TTS
 * and announces the content. Playback is launched on the main thread. When no previous chapter
 * exists, read-aloud stops and a book-start event is posted.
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
 * 加载上一章内容用于文本转语音（TTS）播放。
 * 该方法会尝试获取上一章的信息，并准备相应的TTS数据进行播放。
 *
 * @param chapterCaches 用于存储章节缓存的列表，加载的章节内容将被添加到此列表中。
 */
internal suspend fun CoroutineScope.loadPrevChapterForTTS(chapterCaches: MutableList<ChapterContentCache>) {

    // 最多等待30秒，每次间隔500毫秒，直到获取到初始化完成的目录信息
    var readingDirInfo: ReadDirInfo? = ReadHelper.readingDirInfo
    // If 60 checks pass without success, execution continues with whatever directory was last
    // read, possibly null.
    for (i in 0 until 60) {
        if (readingDirInfo != null && !ReadHelper.isLoadingDir(readingDirInfo.dbId)
            && readingDirInfo.isInited && readingDirInfo.isPrevEnd && readingDirInfo.isNextEnd
        ) {
            break
        }
        try {
            delay(500L)
        } catch (e: CancellationException) {
            // Rethrowing lets scope cancellation stop the wait, while other errors are printed and
            // ignored.
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        readingDirInfo = ReadHelper.readingDirInfo
    }

    // 获取当前阅读起始数据，若为空则直接返回
    val readStartData = ReadHelper.readStartData ?: return

    // 获取上一章的相关数据
    val prevChapter = ReadHelper.getPreviousChapter(
        readingDirInfo,
        readStartData.startChapter
    )

    // 若存在上一章，则加载其内容并添加到缓存列表中
    if (prevChapter != null) {
        val prevChapterCaches: List<ChapterContentCache> =
            ReadHelper.loadChapters(mutableListOf(prevChapter))
        chapterCaches.addAll(prevChapterCaches)
    } else {
        ReadAloud.stop(App.INSTANCE)
        LiveEventBus.get("read_helper_chapter_to_bookstart").post(0)
        return
    }

    // 确保缓存列表不为空
    if (chapterCaches.isEmpty()) throw RuntimeException()

    // 获取第一个章节缓存，并准备TTS播放所需数据
    val chapterCache = chapterCaches[0]
    // Updating the start chapter first means prepareTTS and the listeners of the posted event see
    // the previous chapter at offset 0.
    readStartData.startChapter = prevChapter
    readStartData.offset = 0
    ReadHelper.prepareTTS(chapterCache, 0)
    // The key joins milliseconds and hashCode as text; for example, 2000 and 7 give "20007".
    val uuid = "${System.currentTimeMillis()}${prevChapter.hashCode()}"
    LiveEventBus.get("read_helper_chapter_content_ready").post(uuid)

    // 启动协程在主线程中播放上一章内容语音合成
    launch(Dispatchers.Main) {
        // The play call runs later on the main dispatcher, independently of the preloading that
        // follows.
        playPrevChapterTTS()
    }

    // 预加载前后章节的内容
    ReadHelper.preloadNextChapter(2)
    ReadHelper.preloadPreviousChapter(1)
}
