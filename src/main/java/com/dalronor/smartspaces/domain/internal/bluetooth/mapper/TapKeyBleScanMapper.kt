/*
 * Turns scan results matching the TapKey filter into BleScan.TapKey, averaging the RSSI and
 * scaling it into a distance; unlike the BlueID mapper it needs no device name.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth.mapper

import com.dalronor.smartspaces.domain.internal.bluetooth.BleCalibration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerConfiguration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.internal.bluetooth.averager.SignalAverager
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

internal object TapKeyBleScanMapper : BleScanMapper {
    /**
     * Built once and shared by every map call.
     */
    private val scanFilter: ScanFilter = BleScannerConfiguration.createScanFilter(BleServiceId.TapKey)

    override fun map(
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        bleCalibration: BleCalibration,
        previousSignalAverager: SignalAverager?
    ) = when (scanFilter.matches(currentScanResult)) {
        // A non-matching result maps to null, with no averager created.
        false -> null
        true -> {
            // A passed-in averager is reused; a fresh one is created only when it is null.
            val signalAverager = previousSignalAverager ?: SignalAverager.create(200)
            val filteredRssi = signalAverager.average(currentScanResult.rssi)
            // For example, an averaged value of -60 gives -60 * 35 = -2100.
            val estimatedDistance = filteredRssi * 35f

            BleScan.TapKey(
                previousAverager = signalAverager,
                currentScanResult = currentScanResult,
                previousScanResult = previousScanResult,
                instantaneousDistance = estimatedDistance,
                smoothedSignalStrength = filteredRssi
            )
        }
    }
}
