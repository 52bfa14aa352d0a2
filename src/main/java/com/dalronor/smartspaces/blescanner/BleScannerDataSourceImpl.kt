/*
 * Adapts the scanner classes to the domain's BleScannerDataSource. Start and stop go to
 * AdvancedBleScanner, status comes from MasterDetector, and results pass through. isScanTimedOut
 * ages a result against the device's elapsed-realtime clock.
 */
package com.dalronor.smartspaces.blescanner

import com.dalronor.libs.time.Time
import com.dalronor.smartspaces.blescanner.detector.MasterDetector
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerConfiguration
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerDataSource
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Keeps no state of its own: the scanners and detectors behind it are shared.
 */
class BleScannerDataSourceImpl(
    private val advancedBleScanner: AdvancedBleScanner,
    private val bleScannerController: BleScannerController,
    private val masterDetector: MasterDetector,
    private val timeProvider: Time.TimeProvider
) : BleScannerDataSource {

    override fun startScanning(bleScannerConfiguration: BleScannerConfiguration) {
        advancedBleScanner.start(bleScannerConfiguration.scanFilters)
    }

    override fun stopScanning() {
        advancedBleScanner.stop()
        // Stops through the controller as well, so the scan ends even when it was started through
        // the controller alone.
        bleScannerController.stop()
    }

    /**
     * Scanning needs both conditions: the preconditions hold and the scanner runs. Otherwise
     * Stopped carries the reason, which is null when the preconditions hold but no scan is
     * running.
     */
    override fun scannerStatus(): Flow<BleScannerStatus> = masterDetector.state().map { state ->
        if (state.canScan && state.scanning) BleScannerStatus.Scanning else BleScannerStatus.Stopped(state.reason)
    }

    /**
     * A result counts as timed out once it is older than [SCAN_TIMEOUT_MILLIS]: the device has not
     * been heard of since.
     */
    override fun isScanTimedOut(scanResult: ScanResult): Boolean =
        timeProvider.elapsedRealtime() - scanResult.timestampNanos / 1_000_000 > SCAN_TIMEOUT_MILLIS

    override fun scanResults(): Flow<ScanResult> = advancedBleScanner.scanResults()

    companion object {
        // ScanResult timestamps are nanoseconds since boot, hence the division by 1,000,000. A
        // result stamped at 10,000 ms counts as timed out once elapsedRealtime passes 15,000.
        const val SCAN_TIMEOUT_MILLIS = 5_000L
    }
}
