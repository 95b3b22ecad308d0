/*
 * Manages audio focus for media playback and plays a short bundled sound, branching on the Android
 * API level. getFocusRequest builds a focus request object only on Android O and later.
 * requestFocus uses that object there and falls back to the stream-based call on older releases.
 * It returns true only when focus is granted.
 */
package com.wellevel.service

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.biko.reader.R

object MediaHelp {

    const val MEDIA_SESSION_ACTIONS = 3670015L


    fun getFocusRequest(audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener): AudioFocusRequest? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                setAudioAttributes(audioAttributes)
                // With delayed gain accepted, the system may answer AUDIOFOCUS_REQUEST_DELAYED,
                // which requestFocus counts as not granted.
                setAcceptsDelayedFocusGain(true)
                setOnAudioFocusChangeListener(audioFocusChangeListener)
                build()
            }
        } else {
            // Below O there is no request object, so requestFocus uses the listener form instead.
            null
        }
    }

    fun requestFocus(
        audioManager: AudioManager,
        listener: AudioManager.OnAudioFocusChangeListener,
        focusRequest: AudioFocusRequest?
    ): Boolean {
        val request = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without a focus request, focus is treated as granted
            focusRequest?.let { audioManager.requestAudioFocus(it) }
                ?: AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            audioManager.requestAudioFocus(
                listener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        return request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun playSilentSound(mContext: Context) {
        runCatching {
            val mediaPlayer = MediaPlayer.create(mContext, R.raw.silent_sound)
            // The player releases itself when the sound ends, so no reference is kept. Any
            // exception, such as one from a failed create, is swallowed by runCatching.
            mediaPlayer.setOnCompletionListener {
                mediaPlayer.release()
            }
            mediaPlayer.start()
        }
    }

}
