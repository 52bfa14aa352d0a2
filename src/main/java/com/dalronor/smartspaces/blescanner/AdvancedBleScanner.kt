/*
 * Adds condition-watching on top of the plain scanner. start launches one coroutine that follows
 * MasterDetector and starts or stops the underlying scan as scanning becomes possible or not. stop
 * cancels that coroutine and the scan. Results come straight from SimpleBleScanner.
 */
package com.dalronor.smartspaces.blescanner

import com.dalronor.smartspaces.blescanner.detector.MasterDetector
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult

interface AdvancedBleScanner {
    /**
     * Scans with [scanFilters] whenever Bluetooth, location permission and location services allow
     * it, until [stop].
     */
    fun start(scanFilters: List<ScanFilter>)

    fun stop()

    fun scanResults(): Flow<ScanResult>
}

class AdvancedBleScannerImpl(
    private val simpleBleScanner: SimpleBleScanner,
    private val masterDetector: MasterDetector
) : AdvancedBleScanner {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.background)
    /**
     * The injected SimpleBleScanner must also be a BleScannerController; otherwise every start and
     * stop throws ClassCastException.
     */
    private val controller get() = simpleBleScanner as BleScannerController
    private var watch: Job? = null

    @Synchronized
    override fun start(scanFilters: List<ScanFilter>) {
        // A second start while watching is ignored, even with different filters; call stop first
        // to change them.
        if (watch != null) return
        watch = scope.launch {
            masterDetector.state().collect { state ->
                if (state.canScan) controller.start(scanFilters) else controller.stop()
            }
        }
    }

    @Synchronized
    override fun stop() {
        watch?.cancel()
        watch = null
        // Cancelling the watch does not stop a running scan, so it is stopped here as well.
        controller.stop()
    }

    override fun scanResults(): Flow<ScanResult> = simpleBleScanner.scanResults()
}
