/*
 * Folds scanner results into a map keyed by address, one entry per device in first-seen order, and
 * emits a snapshot list after each result, starting with an empty one.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The devices in reach: each device's latest scan, smoothed over its earlier ones. Scans that
 * timed out are dropped.
 */
class BleScanRepository(
    private val bleScannerDataSource: BleScannerDataSource,
    private val bleScanParser: BleScanParser
) {
    fun getBleScanFlow(): Flow<List<BleScan>> {
        val scans = LinkedHashMap<String, BleScan>()
        return bleScannerDataSource.scanResults().map { scanResult ->
            synchronized(scans) {
                val address = scanResult.device.address
                // A result the parser rejects leaves the device's earlier entry as it was.
                bleScanParser.parse(scanResult, scans[address])?.let { scans[address] = it }
                // Pruning runs only when a result arrives, and it checks every device.
                scans.values.removeAll { bleScannerDataSource.isScanTimedOut(it.currentScanResult) }
                scans.values.toList()
            }
        }.onStart { emit(emptyList()) }
    }
}
