/*
 * Builds an InitializeBlueIdUseCaseImpl from four scope lookups: two BlueID data sources, the
 * authTokenRepository and the postBlueIdDeviceIdUseCase.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InitializeBlueIdUseCaseFactory : (Scope, DefinitionParameters) -> InitializeBlueIdUseCase {
    /**
     * Resolving postBlueIdDeviceIdUseCase pulls in registerMobileDeviceUseCase, so this single
     * lookup also needs that definition and its clientId to be available.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InitializeBlueIdUseCase =
        InitializeBlueIdUseCaseImpl(
            blueIDSdkDataSource = scope.get(),
            blueIdBackendDataSource = scope.get(),
            authTokenRepository = scope.get(),
            postBlueIdDeviceIdUseCase = scope.get()

        )
}
