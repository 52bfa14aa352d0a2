/*
 * Provides scanned beacon lists by returning bleScanRepository.getBleScanFlow() as is, with no
 * filtering or mapping.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow

internal class GetBleScansUseCaseImpl(private val bleScanRepository: BleScanRepository) : GetBleScansUseCase {
    override fun execute(): Flow<List<BleScan>> {
        return bleScanRepository.getBleScanFlow()
    }
}
