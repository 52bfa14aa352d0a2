/*
 * Supplies Koin with an OAuthLoginUseCaseImpl whose two dependencies are resolved from the scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.OAuthLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.OAuthLoginUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OAuthLoginUseCaseFactory : (Scope, DefinitionParameters) -> OAuthLoginUseCase {
    /**
     * Both arguments are positional, so each lookup type comes from the matching constructor
     * parameter. Swapping those parameters changes which object lands where.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OAuthLoginUseCase =
        OAuthLoginUseCaseImpl(
            scope.get(),
            scope.get()
        )
}
