/*
 * Reads text aloud through the platform TextToSpeech engine, on top of BaseReadAloudService. The
 * engine sits in a companion field, so it is shared by every instance and torn down by clearTTS.
 * Creating it is asynchronous: onInit sets inited, posts an init event and starts play. play
 * queues each sentence of ReadHelper.ttsContent from the current one onward. The utterance
 * listener then advances ReadHelper as each sentence finishes and moves to the next chapter when
 * none remain.
 */
package com.wellevel.service

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App
import com.jeremyliao.liveeventbus.LiveEventBus
import io.allarix.biko.help.AppConfig
import io.allarix.biko.utils.getPrefBoolean

class TTSReadAloudService : BaseReadAloudService(), TextToSpeech.OnInitListener {

    private val ttsUtteranceListener = TTSUtteranceListener()


    private fun initTts() {
        // play returns early until onInit reports success and sets this back to true.
        inited = false
        textToSpeech = TextToSpeech(this, this)
    }

    override fun aloudServicePendingIntent(actionStr: String): PendingIntent? {
        val intent = Intent(this, TTSReadAloudService::class.java)
        intent.action = actionStr
        // Intents that differ by action are distinct, so each action gets its own PendingIntent
        // even with request code 0.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun onCreate() {
        super.onCreate()
        initTts()
        // With reset false, no engine is recreated; the stored rate is applied only when the
        // system rate is not followed.
        upSpeechRate(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        clearTTS()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech?.let {
                it.setOnUtteranceProgressListener(ttsUtteranceListener)
                inited = true
                engineLabel = EngineLabel()
                LiveEventBus.get<String>("tts_init_success").post("")
                // Reading starts as soon as the engine is ready.
                play()
            }
        } else {
            inited = false
            engineLabel = null
            LiveEventBus.get<String>("tts_init_failed").post("")

        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        clearTTS()
        stopSelf()
    }

    override fun pauseReadAloud(pause: Boolean) {
        super.pauseReadAloud(pause)
        // stop discards every queued utterance, so resumeReadAloud must queue them again through
        // play.
        textToSpeech?.stop()
    }

    @Synchronized
    override fun play() {
        if (ReadHelper.ttsContent.isEmpty()) return
        if (!inited) return
        // Without audio focus nothing is queued and the base play is not called.
        if (!requestFocus()) return
        super.play()
        execute {
            MediaHelp.playSilentSound(this@TTSReadAloudService)
            textToSpeech?.let {
                val nowSpeak = ReadHelper.nowSpeak ?: return@execute
                // If nowSpeak is the third entry, speakIndex is 2 and entries 2 through size-1 are
                // queued. If it is absent, reading restarts from entry 0.
                val speakIndex = if (ReadHelper.ttsContent.contains(nowSpeak)) {
                    ReadHelper.ttsContent.indexOf(nowSpeak)
                } else {
                    0
                }
                for (index in speakIndex until ReadHelper.ttsContent.size) {
                    val tts = ReadHelper.ttsContent[index]
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // QUEUE_ADD appends, so sentences play in order. ttsInstanceId becomes the
                        // utterance id handed to the listener callbacks.
                        it.speak(tts.content, TextToSpeech.QUEUE_ADD, null, tts.ttsInstanceId)
                    }
                }
            }
        }
    }

    override fun resumeReadAloud() {
        super.resumeReadAloud()
        play()
    }

    override fun upSpeechRate(reset: Boolean) {
        if (getPrefBoolean("ttsFollowSys", true)) {
            if (reset) {
                // Recreating the engine drops any rate set earlier, so it starts at its default.
                clearTTS()
                initTts()
            }
        } else {
            // Example: a stored rate of 5 gives (5+5)/10 = 1.0, normal speed, and 15 gives 2.0.
            textToSpeech?.setSpeechRate((AppConfig.ttsSpeechRate + 5) / 10.0f)
        }
    }

    inner class TTSUtteranceListener : UtteranceProgressListener() {

        override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
            super.onRangeStart(utteranceId, start, end, frame)
            ReadHelper.nowSpeak?.run {
                LiveEventBus.get<Int>("tts_progress")
                    .post(0)
            }
        }

        override fun onStart(s: String) {
            ReadHelper.nowSpeak?.run {
                LiveEventBus.get<Int>("tts_progress")
                    .post(0)
            }
        }

        override fun onDone(s: String) {
            ReadHelper.nowSpeak?.run {
                // Each finished utterance advances ReadHelper. When no sentence follows, or
                // nothing is current, the next chapter is loaded.
                val sentence = ReadHelper.nextTTSSentense()
                if (sentence != null) {
                    LiveEventBus.get<Int>("tts_progress").post(0)
                } else {
                    nextChapter()
                }
            } ?: nextChapter()

        }

        override fun onError(s: String) {
            // Any engine error ends both this service and read-aloud as a whole.
            stop()
            ReadAloud.stop(App.INSTANCE)
        }

    }


    companion object {

        /**
         * Static, so clearTTS can shut down the engine without a service instance.
         */
        private var textToSpeech: TextToSpeech? = null

        fun clearTTS() {
            textToSpeech?.run {
                stop()
                shutdown()
            }
            textToSpeech = null
            inited = false
        }

        /**
         * Returns the label of the installed engine whose name matches the default engine. It
         * returns null when there is no engine, no default or no match.
         */
        fun EngineLabel(): String? {
            textToSpeech?.run {
                val engineName = defaultEngine ?: return null
                val engineInfo = engines ?: return null
                for (item in engineInfo) {
                    if (item.name == engineName) {
                        return item.label
                    }
                }
            }
            return null
        }
    }
}
