/*
 * Runs TTSReadAloudService under Robolectric with a three-sentence chapter held in ReadHelper's
 * shared state. Each command goes through ReadAloud, and the intent it starts is handed to the
 * service controller, while the shadow TextToSpeech records what is spoken. Because speech work
 * comes back from other threads, the tests pump the main looper until a condition holds before
 * they assert.
 */
package com.wellevel.service

import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.service.help.ReadAloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/** Reading a chapter aloud through TextToSpeech, one sentence after another, and its commands. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReadAloudTest {
    /**
     * The sentences get first arguments 0, 10 and 20 and ids s0, s1 and s2, taken from their
     * index.
     */
    private val sentences = listOf("First.", "Second.", "Third.").mapIndexed { i, s ->
        ReadHelper.TTSSentanceContentString(i * 10, "s$i", s)
    }
    private lateinit var controller: ServiceController<TTSReadAloudService>

    @Before
    fun setUp() {
        // ttsContent and nowSpeak are shared static state, so each test resets them before the
        // service is created.
        ReadHelper.ttsContent.clear()
        ReadHelper.ttsContent.addAll(sentences)
        ReadHelper.nowSpeak = sentences[0]
        controller = Robolectric.buildService(TTSReadAloudService::class.java).create()
        send { ReadAloud.play(it) }
        // the engine becomes ready after the play command, as on a device
        shadowOf(tts()).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    /** Hands the service the intent that a ReadAloud command started. */
    private fun send(command: (Context) -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        command(app)
        // nextStartedService takes the intent the command recorded, and startCommand delivers it
        // with flags 0 and start id 1.
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
    }

    private fun tts(): TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance()

    /** Runs the main looper while the speech work of the IO threads comes back to it. */
    private fun settle(until: () -> Boolean) {
        // Gives up silently after five seconds; the assertions that follow then report the
        // failure.
        val deadline = System.currentTimeMillis() + 5_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            // Sleeping between passes lets the IO threads post their results to the main looper.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    @Test
    fun speaksEachSentenceInTurnUntilTheChapterEnds() {
        // nowSpeak turning null marks the end of the chapter.
        settle { ReadHelper.nowSpeak == null }
        assertEquals(sentences.map { it.content }, shadowOf(tts()).spokenTextList)
        assertNull(ReadHelper.nowSpeak)
        assertTrue(BaseReadAloudService.isRun())
        assertTrue(BaseReadAloudService.isPlay())
    }

    @Test
    fun pauseStopsSpeakingResumeGoesOnAndTheTimerEndsTheService() {
        settle { shadowOf(tts()).spokenTextList.isNotEmpty() }
        send { ReadAloud.pause(it) }
        assertFalse(BaseReadAloudService.isPlay())
        assertTrue(shadowOf(tts()).isStopped)

        // Moving nowSpeak to the second sentence while paused makes resume start there, so exactly
        // Second and Third are expected after the pause.
        ReadHelper.nowSpeak = sentences[1]
        val before = shadowOf(tts()).spokenTextList.size
        send { ReadAloud.resume(it) }
        settle { shadowOf(tts()).spokenTextList.size > before + 1 }
        assertEquals(listOf("Second.", "Third."), shadowOf(tts()).spokenTextList.drop(before))
        assertTrue(BaseReadAloudService.isPlay())

        // A timer value of 0 makes the service stop itself, which is what the wait below looks
        // for.
        send { ReadAloud.setTimer(it, 0) }
        settle { shadowOf(controller.get()).isStoppedBySelf }
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
