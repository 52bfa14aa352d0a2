/*
 * Passes only results that match the MyRenz service filter, which is built once. It then smooths
 * the RSSI and returns it in a BleScan.MyRenz together with the averager, so the device's next
 * scan continues that filter state.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth.mapper

import com.dalronor.smartspaces.domain.internal.bluetooth.BleCalibration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerConfiguration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.internal.bluetooth.averager.SignalAverager
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

internal object MyRenzBleScanMapper : BleScanMapper {
    private val scanFilter: ScanFilter = BleScannerConfiguration.createScanFilter(BleServiceId.MyRenz)

    override fun map(
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        bleCalibration: BleCalibration,
        previousSignalAverager: SignalAverager?
    ): BleScan.MyRenz? {
        if (!scanFilter.matches(currentScanResult)) return null
        // A device seen for the first time, or last seen as another kind, starts a new averager
        // with n = 200.
        val signalAverager = previousSignalAverager ?: SignalAverager.create(200)
        val filteredRssi = signalAverager.average(currentScanResult.rssi)
        // The fourth argument is the smoothed RSSI times 35; a smoothed -70 gives -2450.
        return BleScan.MyRenz(signalAverager, currentScanResult, previousScanResult, filteredRssi * 35f, filteredRssi)
    }
}
