/*
 * Defines how a raw ScanResult becomes a BleScan, with null meaning the mapper rejects it.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth.mapper

import com.dalronor.smartspaces.domain.internal.bluetooth.BleCalibration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.averager.SignalAverager
import no.nordicsemi.android.support.v18.scanner.ScanResult

internal interface BleScanMapper {
    /**
     * A non-null previousSignalAverager lets a mapper continue an existing average.
     */
    fun map(
        currentScanResult: ScanResult,
        previousScanResult: ScanResult?,
        bleCalibration: BleCalibration,
        previousSignalAverager: SignalAverager?
    ): BleScan?
}
