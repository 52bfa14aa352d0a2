package com.dalronor.smartspaces.sdk.internal.tap

import android.os.Handler
import com.dalronor.smartspaces.domain.internal.bluetooth.BleCalibration
import com.dalronor.util.provider.HandlerProvider

/**
 * provides a "timedThreshold" that gets smaller over a certain time span.
 *
 * Parameters:
 * [started] timestamp of last nfc-tap start
 * [bleCalibration] calibration providing the threshold and minimum rssi
 */
class TimedCalibration(
  private val started: Long,
  private val bleCalibration: BleCalibration,
  handlerProvider: HandlerProvider
) {

  private var relax: Int = 0
  private val handler: Handler = handlerProvider.createHandler()

  init {
    handler.postDelayed({ relax() }, RELAX_DELAY.toLong())
  }

  /**
   * post repeating runnable that imitates a function growing over time
   */
  private fun relax() {
    // Reposts until the counter reaches RELAX_COUNT. The final run still increments, so relax tops
    // out at 21.
    if (relax < RELAX_COUNT) {
      handler.postDelayed({ relax() }, RELAX_DELAY.toLong())
    }
    relax++
  }

  /** call upon finishing, remove callbacks(runnable) from handler
   */
  fun finish() {
    // A null token clears every pending relax(), so the counter stops changing.
    handler.removeCallbacksAndMessages(null)
    // Only taps lasting over 500 ms relax the calibration itself.
    if (System.currentTimeMillis() - started > RELAX_FINISH_ABORT) {
      bleCalibration.relax()
    }
  }

  /**
   * calculates a rssi-value depending on the relax counter
   * This is used as threshold for future rssi checks
   */
  fun get(): Float {
    // With threshold -60, relax 10 and minRssi -90, this gives max(-78 - 10, -90) = -88. The
    // result never drops below minRssi.
    return Math.max(1.3f * bleCalibration.threshold - relax, bleCalibration.minRssi.toFloat())
  }

  companion object {
    /**
     * Delay in milliseconds to adjust
     * the threshold when calling relax */
    private const val RELAX_DELAY = 200

    /**
     * Maximum number of times relax is called
     * RELAX_DELAY * RELAX_COUNT
     * 4 sec
     */
    private const val RELAX_COUNT = 20

    /**
     * Time span in milliseconds after which finish() relaxes the calibration
     */
    private const val RELAX_FINISH_ABORT = 500L
  }

}
