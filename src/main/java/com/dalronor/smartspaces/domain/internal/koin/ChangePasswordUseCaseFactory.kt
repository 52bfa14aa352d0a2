/*
 * Builds a ChangePasswordUseCaseImpl whenever Koin runs this definition. It takes the
 * userRepository from the scope that is doing the resolving.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.ChangePasswordUseCase
import com.dalronor.smartspaces.domain.user.internal.ChangePasswordUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChangePasswordUseCaseFactory : (Scope, DefinitionParameters) -> ChangePasswordUseCase {
    /**
     * Koin infers the lookup type from the userRepository constructor parameter, and it throws if
     * the scope has no matching definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ChangePasswordUseCase =
        ChangePasswordUseCaseImpl(
            userRepository = scope.get()
        )
}
