/*
 * Builds an ExternalTokenLoginUseCaseImpl from two scope lookups: the userRepository and the
 * registerMobileDeviceUseCase.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.ExternalTokenLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.ExternalTokenLoginUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExternalTokenLoginUseCaseFactory : (Scope, DefinitionParameters) -> ExternalTokenLoginUseCase {
    /**
     * The scope must also be able to build a RegisterMobileDeviceUseCase. Its factory needs a
     * clientId, so that definition has to be registered with one.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExternalTokenLoginUseCase =
        ExternalTokenLoginUseCaseImpl(
            userRepository = scope.get(),
            registerMobileDeviceUseCase = scope.get()
        )
}
