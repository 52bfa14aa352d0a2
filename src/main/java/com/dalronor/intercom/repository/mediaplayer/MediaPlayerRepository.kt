package com.dalronor.intercom.repository.mediaplayer

interface MediaPlayerRepository {

    /**
     * Starts the ringtone; it rings until [stopRingtone].
     */
    fun playRingtone()

    fun stopRingtone()
}
