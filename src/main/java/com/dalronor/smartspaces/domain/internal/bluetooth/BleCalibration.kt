/*
 * Holds a tap's RSSI threshold, which only relax lowers.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

/**
 * The RSSI level a tap must reach to pick a unit. [relax] lowers it a step after a tap that found
 * nothing, down to [minRssi].
 */
class BleCalibration(val minRssi: Int = -90) {

    @Volatile
    var threshold: Float = -60f
        private set

    fun relax() {
        // From -60, nine calls give -69; with minRssi -90, thirty calls reach -90 and the
        // threshold stays there.
        threshold = Math.max(threshold - 1f, minRssi.toFloat())
    }
}
