package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.InitializeBlueIdUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object InitializeBlueIdUseCaseFactory : (Scope, a_2) -> InitializeBlueIdUseCase {
    /**
     * Four dependencies are resolved here. If PostBlueIdDeviceIdUseCaseFactory builds the last
     * one, a RegisterMobileDeviceUseCase must also be resolvable.
     */
    override fun invoke(scope: Scope, parameters: a_2): InitializeBlueIdUseCase =
        InitializeBlueIdUseCaseImpl(
            sdk = scope.get(),
            backend = scope.get(),
            authTokenRepository = scope.get(),
            postBlueIdDeviceIdUseCase = scope.get()

        )
}
