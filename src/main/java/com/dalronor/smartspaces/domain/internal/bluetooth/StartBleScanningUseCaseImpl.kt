/*
 * Starts scanning by passing the constructor-supplied configuration to
 * bleScannerDataSource.startScanning, so every call reuses those same settings.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

internal class StartBleScanningUseCaseImpl(
    private val bleScannerDataSource: BleScannerDataSource,
    private val bleScannerConfiguration: BleScannerConfiguration
) : StartBleScanningUseCase {
    override fun execute() {
        bleScannerDataSource.startScanning(bleScannerConfiguration)
    }
}
