/*
 * Runs read-aloud playback as an Android service whose concrete subclass supplies the speech
 * engine, the notification button intents and the speech rate. Commands arrive as intents in
 * onStartCommand, which switches on the action strings defined in ReadAloud and calls play, pause,
 * resume, stop, the chapter moves or the sleep timer. Play, pause and resume each take the same
 * three steps: set the media session's playback state, post a Status on the "aloud_state" bus, and
 * rebuild the foreground notification so its first button matches. The companion flags isRun and
 * pause are shared across the process so ReadAloud can check them without binding; onCreate and
 * onDestroy reset both.
 */
package com.wellevel.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.IBinder
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import com.biko.reader.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellevel.reader.core.view.loadNextChapterForTTS
import com.wellevel.reader.core.view.loadPrevChapterForTTS
import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.open.TTSReaderActivity
import io.allarix.biko.constant.Status
import io.legado.app.help.coroutine.Coroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The read-aloud service without its speech engine: the commands of [ReadAloud], play state
 * ("aloud_state"), audio focus, the media session ("mediaButton"), the foreground notification,
 * the sleep timer and moving to the next or previous chapter.
 */
abstract class BaseReadAloudService : Service(), CoroutineScope by MainScope(),
    AudioManager.OnAudioFocusChangeListener {

    /**
     * These flags belong to the class, not to one service instance, so code outside the service
     * reads them directly; only pause and isRun are reset by onCreate and onDestroy.
     */
    companion object {
        /** The speech engine is ready. */
        var inited = false
        var engineLabel: String? = null
        /**
         * Read by isPlay and by upNotification, which picks the resume or the pause button from
         * it.
         */
        var pause = false

        /** True from the service's onCreate to its onDestroy. */
        @get:JvmName("isRunning")
        var isRun = false
            private set

        /**
         * Kept as a function for Java callers; the property's getter is renamed to isRunning so
         * the two do not clash on the JVM.
         */
        fun isRun(): Boolean = isRun

        /**
         * Playing needs both a live service and no pause, so this is false before onCreate and
         * after onDestroy whatever pause holds.
         */
        fun isPlay(): Boolean = isRun && !pause

        private const val CHANNEL_ID = "read_aloud"
        /**
         * One fixed id, so each upNotification call replaces the same foreground notification
         * instead of posting another.
         */
        private const val NOTIFICATION_ID = 1105
    }

    private val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    /**
     * Built on first use; abandonFocus passes it to the audio manager only when it is non-null.
     */
    private val focusRequest by lazy { MediaHelp.getFocusRequest(this) }
    private var mediaSession: MediaSession? = null
    private var timerJob: Job? = null
    /**
     * Set only when a focus loss paused reading, so a later focus gain resumes only that pause and
     * never one the user chose.
     */
    private var pausedByFocusLoss = false

    /**
     * Given one of the ReadAloud action strings, the subclass returns the PendingIntent that a
     * notification button sends back to the service.
     */
    abstract fun aloudServicePendingIntent(actionStr: String): PendingIntent?

    abstract fun upSpeechRate(reset: Boolean)

    /**
     * Started, not bound: all control goes through onStartCommand intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Set first, since ReadAloud drops every command except play while isRun is false.
        isRun = true
        // Cleared before upNotification so the first notification shows the pause button.
        pause = false
        initMediaSession()
        // startForeground runs here, at creation, so the service is in the foreground whichever
        // command started it.
        upNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // A play intent with EXTRA_PLAY false only starts the service; onCreate has already
            // set up the session and notification, and play is not called.
            ReadAloud.ACTION_PLAY -> if (intent.getBooleanExtra(ReadAloud.EXTRA_PLAY, true)) play()
            ReadAloud.ACTION_PAUSE -> pauseReadAloud(true)
            ReadAloud.ACTION_RESUME -> resumeReadAloud()
            ReadAloud.ACTION_STOP -> stop()
            ReadAloud.ACTION_NEXT_CHAPTER -> {
                // Pausing first means observers of "aloud_state" see PAUSE while the chapter
                // changes.
                pauseReadAloud(true)
                nextChapter()
            }
            ReadAloud.ACTION_PREV_CHAPTER -> {
                pauseReadAloud(true)
                prevChapter()
            }
            // A missing minutes extra becomes -1, which setTimer treats as cancel.
            ReadAloud.ACTION_SET_TIMER -> setTimer(intent.getIntExtra(ReadAloud.EXTRA_MINUTES, -1))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tear-down mirrors onCreate: flags are reset, then the timer, audio focus and session are
        // released before observers get STOP.
        isRun = false
        pause = false
        timerJob?.cancel()
        abandonFocus()
        mediaSession?.release()
        mediaSession = null
        stopForeground(true)
        LiveEventBus.get("aloud_state").post(Status.STOP)
        // Ends the MainScope this class delegates to, stopping a pending sleep timer and anything
        // else launched in this scope.
        cancel()
    }

    open fun play() {
        pause = false
        // Clearing the focus flag means a later focus gain does not call resume on top of an
        // explicit play.
        pausedByFocusLoss = false
        upPlayState(PlaybackState.STATE_PLAYING)
        LiveEventBus.get("aloud_state").post(Status.PLAY)
        upNotification()
    }

    open fun pauseReadAloud(pause: Boolean) {
        // The parameter shares the companion field's name, so the field is written through the
        // class name; pausedByFocusLoss is not touched here, onAudioFocusChange sets it after this
        // call.
        BaseReadAloudService.pause = pause
        upPlayState(PlaybackState.STATE_PAUSED)
        LiveEventBus.get("aloud_state").post(Status.PAUSE)
        upNotification()
    }

    open fun resumeReadAloud() {
        pause = false
        pausedByFocusLoss = false
        upPlayState(PlaybackState.STATE_PLAYING)
        LiveEventBus.get("aloud_state").post(Status.PLAY)
        upNotification()
    }

    fun stop() {
        // Stopping goes only through stopSelf, so all cleanup happens once, in onDestroy.
        stopSelf()
    }

    /**
     * Runs block on the IO dispatcher by default within this service's scope, so chapter loading
     * stays off the main thread.
     */
    fun <T> execute(
        scope: CoroutineScope = this,
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> T
    ): Coroutine<T> = Coroutine.async(scope, context, block)

    /** Loads the next chapter and reads it; at the end of the book reading stops. */
    fun nextChapter() {
        // The bus message is posted before the load starts, so its listeners hear of the move
        // first; the load runs on IO with a new empty list each call.
        LiveEventBus.get("read_helper_load_next_chapter").post(0)
        execute { loadNextChapterForTTS(mutableListOf()) }
    }

    fun prevChapter() {
        LiveEventBus.get("read_helper_load_prev_chapter").post(0)
        execute { loadPrevChapterForTTS(mutableListOf()) }
    }

    /** Stops the service after [minutes]; a negative value only cancels the running timer. */
    private fun setTimer(minutes: Int) {
        // Any earlier timer is cancelled first, so at most one sleep timer runs. Example: 30
        // minutes waits 30 × 60,000 = 1,800,000 ms, then stop() ends the service; 0 stops at the
        // next dispatch.
        timerJob?.cancel()
        timerJob = if (minutes < 0) null else launch {
            // The Long literal makes the product a Long, so large minute counts do not overflow
            // Int.
            delay(minutes * 60_000L)
            stop()
        }
    }

    /**
     * Registers this service as the focus listener, so focus changes arrive in onAudioFocusChange.
     */
    fun requestFocus(): Boolean = MediaHelp.requestFocus(audioManager, this, focusRequest)

    @Suppress("DEPRECATION")
    private fun abandonFocus() {
        // API 26 and later abandon focus by the AudioFocusRequest; older versions abandon it by
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(this)
        }
    }

    /** Another player takes the audio: pause, and resume when it gives it back. */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Gain resumes only after a loss-caused pause; after a user pause the flag is false
            // and nothing happens.
            AudioManager.AUDIOFOCUS_GAIN -> if (pausedByFocusLoss) resumeReadAloud()
            // Reading that is already paused is left alone, so the flag stays false and a later
            // gain will not resume it; AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is not matched, so
            // ducking leaves playback running.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (!pause) {
                pauseReadAloud(true)
                pausedByFocusLoss = true
            }
        }
    }

    /** Media buttons post "mediaButton": false for the stop key, true (toggle) for the others. */
    @Suppress("DEPRECATION")
    private fun initMediaSession() {
        // Every media button intent is consumed (the callback returns true) and only key-down
        // events are forwarded, so each press posts once.
        mediaSession = MediaSession(this, "readAloud").apply {
            setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS or MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            setCallback(object : MediaSession.Callback() {
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    val event = mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        LiveEventBus.get("mediaButton").post(event.keyCode != KeyEvent.KEYCODE_MEDIA_STOP)
                    }
                    return true
                }
            })
            // The session must be active to receive media button events.
            isActive = true
        }
        // The session starts as paused until play() switches it to playing.
        upPlayState(PlaybackState.STATE_PAUSED)
    }

    private fun upPlayState(state: Int) {
        // Position is reported as unknown at speed 1; only the state changes between calls.
        mediaSession?.setPlaybackState(
            PlaybackState.Builder()
                .setActions(MediaHelp.MEDIA_SESSION_ACTIONS)
                .setState(state, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build()
        )
    }

    private fun upNotification() {
        val title = getString(R.string.read_aloud)
        // Creating a channel whose id already exists does not add a second one, so calling this on
        // every state change is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val open = Intent(this, TTSReaderActivity::class.java).setAction("activity")
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(if (applicationInfo.icon != 0) applicationInfo.icon else android.R.drawable.ic_media_play)
            .setContentTitle(title)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
        // The first button toggles: while paused it sends ACTION_RESUME, otherwise ACTION_PAUSE;
        // stop always follows as the second button.
        if (pause) {
            builder.addAction(android.R.drawable.ic_media_play, getString(R.string.tts_play),
                aloudServicePendingIntent(ReadAloud.ACTION_RESUME))
        } else {
            builder.addAction(android.R.drawable.ic_media_pause, getString(R.string.tts_pause),
                aloudServicePendingIntent(ReadAloud.ACTION_PAUSE))
        }
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(android.R.string.cancel),
            aloudServicePendingIntent(ReadAloud.ACTION_STOP))
        // Repeat calls with the same id replace the posted notification, so this both enters
        // foreground mode and refreshes the buttons.
        startForeground(NOTIFICATION_ID, builder.build())
    }
}
