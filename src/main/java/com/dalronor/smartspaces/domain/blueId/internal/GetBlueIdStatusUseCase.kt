package com.dalronor.smartspaces.domain.blueId.internal

import kotlinx.coroutines.flow.Flow

/**
 * execute() does not suspend; it returns the status stream directly.
 */
interface GetBlueIdStatusUseCase {
    /**
     * Provide the current BlueID SDK status
     * Status refer to [BlueIdStatus]
     */
    fun execute(): Flow<BlueIdStatus>
}
