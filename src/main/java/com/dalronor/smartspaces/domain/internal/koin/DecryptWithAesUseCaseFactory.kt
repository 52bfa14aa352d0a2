package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.security.internal.DecryptWithAesUseCase
import com.dalronor.security.internal.DecryptWithAesUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

/**
 * This factory reads nothing from the scope, and every call returns a fresh
 * DecryptWithAesUseCaseImpl.
 */
internal object DecryptWithAesUseCaseFactory : (Scope, a_2) -> DecryptWithAesUseCase {
    override fun invoke(scope: Scope, parameters: a_2): DecryptWithAesUseCase =
        DecryptWithAesUseCaseImpl()
}
