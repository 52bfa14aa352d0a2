/*
 * Builds a UsernamePasswordLoginUseCaseImpl from two scope lookups: the userRepository and the
 * registerMobileDeviceUseCase.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.UsernamePasswordLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.UsernamePasswordLoginUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UsernamePasswordLoginUseCaseFactory : (Scope, DefinitionParameters) -> UsernamePasswordLoginUseCase {
    /**
     * The device-registration dependency in turn needs a clientId-bearing factory registration, so
     * login resolution fails if that definition is absent.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UsernamePasswordLoginUseCase =
        UsernamePasswordLoginUseCaseImpl(
            userRepository = scope.get(),
            registerMobileDeviceUseCase = scope.get()
        )
}
