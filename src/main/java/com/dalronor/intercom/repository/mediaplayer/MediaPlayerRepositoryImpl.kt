/*
 * Plays the default ringtone on a loop through a single MediaPlayer kept in a field, and stops and
 * releases it. Both methods lock the same instance, so a start and a stop never interleave.
 */
package com.dalronor.intercom.repository.mediaplayer

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager

/**
 * Loops the device's ringtone; a new ring ends the one before.
 */
internal class MediaPlayerRepositoryImpl(private val context: Context) : MediaPlayerRepository {

    private var mediaPlayer: MediaPlayer? = null

    @Synchronized
    override fun playRingtone() {
        stopRingtone()
        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            )
            setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            isLooping = true
            // prepare() blocks the calling thread until the ringtone is loaded. If it or start()
            // throws, the field stays null, because the assignment happens only after apply
            // returns.
            prepare()
            start()
        }
    }

    @Synchronized
    override fun stopRingtone() {
        mediaPlayer?.run {
            stop()
            release()
        }
        // Clearing the field turns a second stop into a no-op.
        mediaPlayer = null
    }
}
