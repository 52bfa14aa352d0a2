/*
 * Exposes the scanner status flow by returning bleScannerDataSource.scannerStatus() directly,
 * adding no transformation or state.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow

internal class GetBleScanStatusUseCaseImpl(private val bleScannerDataSource: BleScannerDataSource) :
    GetBleScanStatusUseCase {
    override fun execute(): Flow<BleScannerStatus> = bleScannerDataSource.scannerStatus()
}
