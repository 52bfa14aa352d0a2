/*
 * Starts a background search at construction for the first BLE scan that maps to a known unit with
 * a strong enough smoothed signal, bounded by a timeout. The threshold comes from a
 * TimedCalibration started at the same moment and finished when the search ends. The found unit,
 * with the scan applied by UnitParser.withScan, is delivered through the main handler.
 */
package com.dalronor.smartspaces.sdk.internal.tap

import com.dalronor.observable.Cancellation
import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.FindFirstBleScanUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleCalibrationUseCase
import com.dalronor.smartspaces.sdk.internal.unit.UnitParser
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import com.dalronor.util.provider.HandlerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * After a tap: waits for a unit whose signal is strong enough by the [TimedCalibration] (which
 * lowers the bar over time), then calls [callback] on the main thread with it, or with null when
 * none comes within [TIMEOUT_MILLIS] or the tap is cancelled. An empty [actuatorId] accepts any
 * unit.
 */
internal class AwaitClosestUnit(
    private val actuatorId: String,
    private val androidCancellation: Cancellation,
    private val unitParser: UnitParser,
    private val units: ObservableData<List<IotUnit>>,
    private val handlerProvider: HandlerProvider,
    findFirstBleScanUseCase: FindFirstBleScanUseCase,
    getBleCalibrationUseCase: GetBleCalibrationUseCase,
    private val callback: (IotUnit?) -> Unit
) {
    /**
     * The start time is taken at construction, so the threshold's clock starts here, not at the
     * first scan.
     */
    private val timedCalibration = TimedCalibration(System.currentTimeMillis(), getBleCalibrationUseCase.execute(), handlerProvider)

    init {
        CoroutineScope(Dispatchers.background).launch {
            // Returning true once cancelled ends the wait at the next scan instead of at the
            // timeout; that scan is then discarded below.
            val scan = withTimeoutOrNull(TIMEOUT_MILLIS) {
                findFirstBleScanUseCase.execute { scan ->
                    androidCancellation.isCancelled() ||
                        (unitFor(scan) != null && scan.smoothedSignalStrength >= timedCalibration.get())
                }
            }
            timedCalibration.finish()
            val unit = scan?.takeUnless { androidCancellation.isCancelled() }?.let { unitFor(it) }
            // The unit is non-null only when the scan is too, so withScan always gets the scan
            // that matched.
            handlerProvider.mainHandler().post { callback(unit?.let { unitParser.withScan(it, scan) }) }
        }
    }

    /**
     * Reads the current units on every call, so units loaded during the search count; with no
     * units loaded, nothing matches.
     */
    private fun unitFor(scan: BleScan): IotUnit? =
        units.value?.firstOrNull { (actuatorId.isEmpty() || it.id == actuatorId) && unitParser.matches(it, scan) }

    companion object {
        const val TIMEOUT_MILLIS = 4_000L
    }
}
