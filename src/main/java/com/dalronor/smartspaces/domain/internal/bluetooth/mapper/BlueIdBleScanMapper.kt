/*
 * Turns BlueID-filtered scan results into BleScan.BlueId: it rejects filter mismatches and
 * nameless devices, averages the RSSI with a reused or new SignalAverager, scales it into a
 * distance and keeps the name as siteCode.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth.mapper

import com.dalronor.smartspaces.domain.internal.bluetooth.BleCalibration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerConfiguration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.internal.bluetooth.averager.SignalAverager
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

internal object BlueIdBleScanMapper : BleScanMapper {
    /**
     * Built once when the object is initialised, so every map call shares the same BlueID filter.
     */
    private val blueIdScanFilter: ScanFilter = BleScannerConfiguration.createScanFilter(BleServiceId.BlueID)

    override fun map(
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        bleCalibration: BleCalibration,
        previousSignalAverager: SignalAverager?
    ): BleScan.BlueId? {
        // Results that blueIdScanFilter does not accept are dropped before the name is read.
        if (!blueIdScanFilter.matches(currentScanResult)) return null
        // A null or empty name rejects the result, since the name becomes siteCode.
        val deviceName = currentScanResult.device.name ?: return null
        if (deviceName.isEmpty()) return null
        val signalAverager = previousSignalAverager ?: SignalAverager.create(200)
        // The same averager goes into previousAverager, so passing it back on the next scan
        // continues this average.
        val filteredRssi = signalAverager.average(currentScanResult.rssi)
        val estimatedDistance = filteredRssi * 35f

        return BleScan.BlueId(
            previousAverager = signalAverager,
            currentScanResult = currentScanResult,
            previousScanResult = previousScanResult,
            instantaneousDistance = estimatedDistance,
            smoothedSignalStrength = filteredRssi,
            siteCode = deviceName
        )
    }
}
