/*
 * Exposes BlueId status as a Flow taken directly from the SDK data source, unchanged.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import kotlinx.coroutines.flow.Flow

internal class GetBlueIdStatusUseCaseImpl(
    private val blueIDSdkDataSource: BlueIDSdkDataSource
) : GetBlueIdStatusUseCase {

    override fun execute(): Flow<BlueIdStatus> =
        blueIDSdkDataSource.status()
}
