/*
 * Vibrates once for the given milliseconds with no initial delay, skipping devices without a
 * vibrator.
 */
package com.dalronor.doors

import android.os.Vibrator

class Feedback(private val vibrator: Vibrator) {
  private fun vibrate(pattern: LongArray) {
    if (vibrator.hasVibrator()) {
      vibrator.vibrate(pattern, -1)
    }
  }

  fun vibrate(time: Long) {
    vibrate(longArrayOf(0, time))
  }

    companion object
}
