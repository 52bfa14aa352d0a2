/*
 * Suspends on the scan-list flow and skips every emitted list that holds no accepted scan. It
 * returns the first accepted scan of the first list that holds one, and first() then stops
 * collecting.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

/**
 * Waits for the first scan that [predicate] accepts.
 */
interface FindFirstBleScanUseCase {
    suspend fun execute(predicate: (BleScan) -> Boolean): BleScan
}

internal class FindFirstBleScanUseCaseImpl(private val getBleScansUseCase: GetBleScansUseCase) : FindFirstBleScanUseCase {
    override suspend fun execute(predicate: (BleScan) -> Boolean): BleScan =
        getBleScansUseCase.execute().mapNotNull { scans -> scans.firstOrNull(predicate) }.first()
}
