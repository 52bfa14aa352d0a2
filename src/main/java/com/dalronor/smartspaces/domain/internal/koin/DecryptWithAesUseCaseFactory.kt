/*
 * Provides Koin with a DecryptWithAesUseCaseImpl. That implementation takes no constructor
 * arguments, so nothing is read from the scope or the parameters.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.security.internal.DecryptWithAesUseCase
import com.dalronor.security.internal.DecryptWithAesUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DecryptWithAesUseCaseFactory : (Scope, DefinitionParameters) -> DecryptWithAesUseCase {
    /**
     * Each call constructs a fresh instance. Any reuse depends on how this definition is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DecryptWithAesUseCase =
        DecryptWithAesUseCaseImpl()
}
