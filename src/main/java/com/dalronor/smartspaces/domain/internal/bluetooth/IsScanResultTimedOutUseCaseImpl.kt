/*
 * Delegates each timeout check to bleScannerDataSource.isScanTimedOut, so the rule deciding expiry
 * lives in the data source.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import no.nordicsemi.android.support.v18.scanner.ScanResult

internal class IsScanResultTimedOutUseCaseImpl(
    private val bleScannerDataSource: BleScannerDataSource
) : IsScanResultTimedOutUseCase {
    override fun execute(scanResult: ScanResult) = bleScannerDataSource.isScanTimedOut(scanResult)
}
