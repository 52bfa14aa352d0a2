package com.dalronor.intercom.repository.mediaplayer

interface MediaPlayerRepository {

    /**
     * Only starting the ringtone is part of this contract.
     */
    fun playRingtone()
}
