/*
 * Supplies Koin with a GetBlueIdStatusUseCaseImpl backed by the blueIDSdkDataSource from the
 * resolving scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdStatusUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdStatusUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetBlueIdStatusUseCaseFactory : (Scope, DefinitionParameters) -> GetBlueIdStatusUseCase {
    /**
     * If the data source is registered as a single, every status use case built here reads from
     * the same object.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetBlueIdStatusUseCase =
        GetBlueIdStatusUseCaseImpl(blueIDSdkDataSource = scope.get())
}
