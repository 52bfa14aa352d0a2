/*
 * Lets callers start and stop the BLE scan with given filters.
 */
package com.dalronor.smartspaces.blescanner

import no.nordicsemi.android.support.v18.scanner.ScanFilter

interface BleScannerController {
    fun start(scanFilters: List<ScanFilter>)

    fun stop()
}
