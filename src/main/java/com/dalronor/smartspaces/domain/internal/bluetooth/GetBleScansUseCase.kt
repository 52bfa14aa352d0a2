package com.dalronor.smartspaces.domain.internal.bluetooth

import kotlinx.coroutines.flow.Flow

/**
 * Provides a flow of [BleScan] instances representing the scanned beacons by the SDK.
 */
public interface GetBleScansUseCase {
    /**
     * Returns a flow of [BleScan] representing the scanned beacons.
     * @return a flow of [BleScan].
     */
    public fun execute(): Flow<List<BleScan>>
}
