/*
 * Supplies Koin with a SyncBlueIdUseCaseImpl that wraps the blueIDSdkDataSource taken from the
 * resolving scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SyncBlueIdUseCaseFactory : (Scope, DefinitionParameters) -> SyncBlueIdUseCase {
    /**
     * When the data source is registered as a single, syncs triggered through separate instances
     * share one data-source object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SyncBlueIdUseCase =
        SyncBlueIdUseCaseImpl(
            blueIDSdkDataSource = scope.get()
        )
}
