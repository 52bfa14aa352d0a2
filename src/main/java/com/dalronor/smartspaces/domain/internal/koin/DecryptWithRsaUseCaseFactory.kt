package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.security.internal.DecryptWithRsaUseCase
import com.dalronor.security.internal.DecryptWithRsaUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object DecryptWithRsaUseCaseFactory : (Scope, a_2) -> DecryptWithRsaUseCase {
    /**
     * The positional scope.get() resolves the type of the only constructor parameter. Koin throws
     * if none is registered.
     */
    override fun invoke(scope: Scope, parameters: a_2): DecryptWithRsaUseCase =
        DecryptWithRsaUseCaseImpl(
            scope.get()
        )
}
