/*
 * Provides Koin with a DecryptWithRsaUseCaseImpl that has one dependency, resolved from the
 * calling scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.security.internal.DecryptWithRsaUseCase
import com.dalronor.security.internal.DecryptWithRsaUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DecryptWithRsaUseCaseFactory : (Scope, DefinitionParameters) -> DecryptWithRsaUseCase {
    /**
     * The argument is positional, so its lookup type comes from the constructor's first parameter.
     * Reordering that constructor changes what gets resolved.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DecryptWithRsaUseCase =
        DecryptWithRsaUseCaseImpl(
            scope.get()
        )
}
