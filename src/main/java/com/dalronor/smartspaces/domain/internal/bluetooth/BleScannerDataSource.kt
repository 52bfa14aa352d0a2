/*
 * Wraps the platform scanner: started with a BleScannerConfiguration, it reports status and
 * results as flows and judges which results BleScanRepository should prune as stale.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow
import no.nordicsemi.android.support.v18.scanner.ScanResult

interface BleScannerDataSource {
    fun startScanning(bleScannerConfiguration: BleScannerConfiguration)

    fun stopScanning()

    fun scannerStatus(): Flow<BleScannerStatus>

    fun isScanTimedOut(scanResult: ScanResult): Boolean

    /**
     * Every result the scanner reports, as it arrives.
     */
    fun scanResults(): Flow<ScanResult>
}
