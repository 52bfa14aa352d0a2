/*
 * Builds a DestroyBlueIdUseCaseImpl for Koin, with its blueIDSdkDataSource taken from the
 * resolving scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DestroyBlueIdUseCaseFactory : (Scope, DefinitionParameters) -> DestroyBlueIdUseCase {
    /**
     * Resolution fails with a Koin exception if the scope cannot supply the data-source type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DestroyBlueIdUseCase =
        DestroyBlueIdUseCaseImpl(blueIDSdkDataSource = scope.get())
}
