/*
 * Waits for the first scan that matches the unit and whose scan result has not timed out, then
 * calls onHeard and opens through OpenerFactory with the heard Bluetooth device. The statistics
 * object belongs to the caller, which posts it afterwards.
 */
package com.dalronor.smartspaces.sdk.internal.unit.opener

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.Statistics
import com.dalronor.smartspaces.domain.internal.bluetooth.FindFirstBleScanUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.IsScanResultTimedOutUseCase
import com.dalronor.smartspaces.sdk.internal.unit.UnitParser
import com.dalronor.smartspaces.sdk.model.IotUnit
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Before opening, waits (up to [TIMEOUT_MILLIS]) for a fresh scan of [unit], then tells [onHeard]
 * and opens the heard device; the outcome is noted in [statistics].
 */
internal class FindScanStep(
    private val unit: IotUnit,
    private val statistics: Statistics,
    private val openerFactory: OpenerFactory,
    private val findFirstBleScanUseCase: FindFirstBleScanUseCase,
    private val isScanResultTimedOutUseCase: IsScanResultTimedOutUseCase,
) {
    suspend fun execute(onHeard: () -> Unit = {}): Result<Unit> {
        val parser = UnitParser()
        // Null after 10 s without a fresh matching scan; that becomes an error naming the unit.
        val scan = withTimeoutOrNull(TIMEOUT_MILLIS) {
            findFirstBleScanUseCase.execute { parser.matches(unit, it) && !isScanResultTimedOutUseCase.execute(it.currentScanResult) }
        }
        val result = if (scan == null) Result.Error("${unit.displayName} is not in reach") else {
            onHeard()
            // withScan applies the scan before opening, so a BlueID scan sends the unit down the
            // BlueID path in OpenerFactory.
            openerFactory.open(parser.withScan(unit, scan), scan.currentScanResult.device)
        }
        // Adds unitId and opened to whatever the map already holds, replacing earlier values under
        // those keys.
        statistics.values = (statistics.values.orEmpty()) + mapOf("unitId" to unit.unitId, "opened" to (result is Result.Success))
        return result
    }

    companion object {
        const val TIMEOUT_MILLIS = 10_000L
    }
}
