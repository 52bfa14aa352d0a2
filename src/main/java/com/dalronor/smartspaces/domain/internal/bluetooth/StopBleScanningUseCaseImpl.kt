/*
 * Stops scanning by calling bleScannerDataSource.stopScanning, keeping no state of its own.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

internal class StopBleScanningUseCaseImpl(private val bleScannerDataSource: BleScannerDataSource) :
    StopBleScanningUseCase {
    override fun execute() {
        bleScannerDataSource.stopScanning()
    }
}
