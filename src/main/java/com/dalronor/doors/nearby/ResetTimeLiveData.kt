/*
 * Emits true once timeoutInMs passes without a reset; gaining an observer or calling resetTimer
 * sets false and restarts the countdown, and going inactive cancels it.
 */
package com.dalronor.doors.nearby

import android.os.Handler
import androidx.lifecycle.LiveData

class ResetTimeLiveData(private val handler: Handler, private val timeoutInMs: Long) : LiveData<Boolean>() {

    private val timerExpired = Runnable {
        value = true
    }

    override fun onActive() {
        resetTimer()
    }

    override fun onInactive() {
        // Skips dispatching an unchanged false to observers.
        if (value != false) {
            value = false
        }
        handler.removeCallbacks(timerExpired)
    }

    fun resetTimer() {
        if (value != false) {
            value = false
        }
        handler.removeCallbacks(timerExpired)
        handler.postDelayed(timerExpired, timeoutInMs)
    }
}
