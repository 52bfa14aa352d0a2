/*
 * Builds an OpenBlueIdUseCaseImpl from the blueIDSdkDataSource, the blueIdBackendDataSource and
 * the getUserDeviceIdUseCase, all taken from the scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.OpenBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.OpenBlueIdUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OpenBlueIdUseCaseFactory : (Scope, DefinitionParameters) -> OpenBlueIdUseCase {
    /**
     * Named arguments tie each lookup to a constructor parameter, so reordering that constructor
     * does not change what is resolved.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OpenBlueIdUseCase =
        OpenBlueIdUseCaseImpl(
            blueIDSdkDataSource = scope.get(),
            blueIdBackendDataSource = scope.get(),
            getUserDeviceIdUseCase = scope.get()
        )
}
