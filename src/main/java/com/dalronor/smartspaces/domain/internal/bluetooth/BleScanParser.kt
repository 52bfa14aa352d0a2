/*
 * Tries the BlueId, TapKey and MyRenz mappers in that order and keeps the first non-null result,
 * so a result that passes several kinds' filters is taken as the earliest kind.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import com.dalronor.smartspaces.domain.internal.bluetooth.mapper.BlueIdBleScanMapper
import com.dalronor.smartspaces.domain.internal.bluetooth.mapper.MyRenzBleScanMapper
import com.dalronor.smartspaces.domain.internal.bluetooth.mapper.TapKeyBleScanMapper
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Turns a scan result into a [BleScan] of the unit (or post-box) kind that advertises it, going on
 * from the device's previous scan; null for anything else.
 */
class BleScanParser(private val bleCalibration: BleCalibration) {
    fun parse(scanResult: ScanResult, previous: BleScan?): BleScan? {
        val previousResult = previous?.currentScanResult
        val averager = previous?.previousAverager
        // The earlier scan result reaches every mapper, but its averager reaches only the mapper
        // of the same kind. The others get null and, as MyRenzBleScanMapper does, start a fresh
        // averager.
        return BlueIdBleScanMapper.map(scanResult, previousResult, bleCalibration, averager.takeIf { previous is BleScan.BlueId })
            ?: TapKeyBleScanMapper.map(scanResult, previousResult, bleCalibration, averager.takeIf { previous is BleScan.TapKey })
            ?: MyRenzBleScanMapper.map(scanResult, previousResult, bleCalibration, averager.takeIf { previous is BleScan.MyRenz })
    }
}
