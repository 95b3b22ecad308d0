/*
 * Sends read-aloud commands to TTSReadAloudService as startService intents carrying the action
 * strings that BaseReadAloudService.onStartCommand switches on. Only play may start the service;
 * every other command is dropped while BaseReadAloudService.isRun is false, so no service is
 * created just to pause or stop it.
 */
package com.wellevel.service.help

import android.content.Context
import android.content.Intent
import com.wellevel.service.BaseReadAloudService
import com.wellevel.service.TTSReadAloudService

/** Commands to the read-aloud service; each returns at once. */
object ReadAloud {
    internal const val ACTION_PLAY = "play"
    internal const val ACTION_PAUSE = "pause"
    internal const val ACTION_RESUME = "resume"
    internal const val ACTION_STOP = "stop"
    internal const val ACTION_NEXT_CHAPTER = "nextChapter"
    internal const val ACTION_PREV_CHAPTER = "prevChapter"
    internal const val ACTION_SET_TIMER = "setTimer"
    /**
     * Same text as ACTION_PLAY, but one is an action and the other an extra key, so they do not
     * collide.
     */
    internal const val EXTRA_PLAY = "play"
    internal const val EXTRA_MINUTES = "minutes"

    /** Starts the service; it reads aloud only when [play]. */
    fun play(context: Context, play: Boolean = true) {
        send(context, ACTION_PLAY) { putExtra(EXTRA_PLAY, play) }
    }

    fun pause(context: Context) {
        if (BaseReadAloudService.isRun) send(context, ACTION_PAUSE)
    }

    fun resume(context: Context) {
        if (BaseReadAloudService.isRun) send(context, ACTION_RESUME)
    }

    fun stop(context: Context) {
        if (BaseReadAloudService.isRun) send(context, ACTION_STOP)
    }

    fun nextChapter(context: Context) {
        if (BaseReadAloudService.isRun) send(context, ACTION_NEXT_CHAPTER)
    }

    fun prevChapter(context: Context) {
        if (BaseReadAloudService.isRun) send(context, ACTION_PREV_CHAPTER)
    }

    /** Stops reading after [minutes]; -1 cancels the timer. */
    fun setTimer(context: Context, minutes: Int) {
        if (BaseReadAloudService.isRun) send(context, ACTION_SET_TIMER) { putExtra(EXTRA_MINUTES, minutes) }
    }

    /**
     * Builds an explicit intent, sets the action, then applies the caller's extras block;
     * startService starts the service if needed and delivers the intent to onStartCommand.
     */
    private fun send(context: Context, action: String, extras: Intent.() -> Unit = {}) {
        val intent = Intent(context, TTSReadAloudService::class.java)
        intent.action = action
        intent.extras()
        context.startService(intent)
    }
}
