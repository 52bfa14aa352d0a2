/*
 * Builds one service-UUID filter per BleServiceId entry by default; MyRenzBleScanMapper reuses the
 * companion builder to test single results.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import no.nordicsemi.android.support.v18.scanner.ScanFilter

/**
 * What the scanner looks for: the services of every unit kind.
 */
class BleScannerConfiguration(
    val scanFilters: List<ScanFilter> = BleServiceId.values().map { createScanFilter(it) }
) {
    companion object {
        fun createScanFilter(bleServiceId: BleServiceId): ScanFilter =
            ScanFilter.Builder().setServiceUuid(bleServiceId.uuid).build()
    }
}
