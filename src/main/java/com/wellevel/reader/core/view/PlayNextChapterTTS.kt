/*
 * Starts read-aloud playback through ReadAloud, using the application instance.
 */
package com.wellevel.reader.core.view

import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App

/**
 * 播放下一章语音合成内容
 */
internal fun playNextChapterTTS() {
    ReadAloud.play(App.INSTANCE)
}
