/*
 * Describes one device seen in a scan, by kind: a BlueID device with its site code, a TapKey, or a
 * MyRenz. All kinds share the current and previous scan results, the distance and smoothed signal
 * values, and the averager that carries smoothing to the device's next result. The subclass alone
 * tells which kind a device is.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import com.dalronor.smartspaces.domain.internal.bluetooth.averager.SignalAverager
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * One advertising device as last seen, with its smoothed signal. [previousAverager] carries the
 * smoothing on to the device's next result.
 */
sealed class BleScan(
    val previousAverager: SignalAverager,
    val currentScanResult: ScanResult,
    val previousScanResult: ScanResult?,
    val instantaneousDistance: Float,
    val smoothedSignalStrength: Float
) {
    /**
     * Only the BlueID kind carries a site code.
     */
    class BlueId(
        previousAverager: SignalAverager,
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        instantaneousDistance: Float,
        smoothedSignalStrength: Float,
        val siteCode: String
    ) : BleScan(previousAverager, currentScanResult, previousScanResult, instantaneousDistance, smoothedSignalStrength)

    /**
     * TapKey adds no fields of its own; its type is what tells it apart.
     */
    class TapKey(
        previousAverager: SignalAverager,
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        instantaneousDistance: Float,
        smoothedSignalStrength: Float
    ) : BleScan(previousAverager, currentScanResult, previousScanResult, instantaneousDistance, smoothedSignalStrength)

    /** A post box: which one it is, its PKA id, is read from it over GATT. */
    class MyRenz(
        previousAverager: SignalAverager,
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        instantaneousDistance: Float,
        smoothedSignalStrength: Float
    ) : BleScan(previousAverager, currentScanResult, previousScanResult, instantaneousDistance, smoothedSignalStrength)
}
