/*
 * Contract for observing the scanner status as a flow of BleScannerStatus.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow

interface GetBleScanStatusUseCase {
    fun execute(): Flow<BleScannerStatus>
}
