package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.ExternalTokenLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.ExternalTokenLoginUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object ExternalTokenLoginUseCaseFactory : (Scope, a_2) -> ExternalTokenLoginUseCase {
    /**
     * A user repository and a RegisterMobileDeviceUseCase are required. The latter, when built by
     * RegisterMobileDeviceUseCaseFactory, carries that factory's clientId.
     */
    override fun invoke(scope: Scope, parameters: a_2): ExternalTokenLoginUseCase =
        ExternalTokenLoginUseCaseImpl(
            userRepository = scope.get(),
            registerMobileDeviceUseCase = scope.get()
        )
}
