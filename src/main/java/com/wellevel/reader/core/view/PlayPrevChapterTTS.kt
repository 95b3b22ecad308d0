package com.wellevel.reader.core.view

import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App

/**
 * 该方法用于播放前一章节的文字转语音（TTS）功能
 * 当用户进行TTS阅读时，切换到前一章节时调用
 */
internal fun playPrevChapterTTS() {
    // 使用应用全局实例播放语音合成内容
    ReadAloud.play(App.INSTANCE)
}
