package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.OAuthLoginUseCase
import com.dalronor.smartspaces.domain.user.internal.OAuthLoginUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object OAuthLoginUseCaseFactory : (Scope, a_2) -> OAuthLoginUseCase {
    /**
     * The arguments are positional, so each scope.get() takes the type of the constructor
     * parameter in that slot.
     */
    override fun invoke(scope: Scope, parameters: a_2): OAuthLoginUseCase =
        OAuthLoginUseCaseImpl(
            scope.get(),
            scope.get()
        )
}
