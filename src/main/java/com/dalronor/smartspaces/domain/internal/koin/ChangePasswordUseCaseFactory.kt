package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.ChangePasswordUseCase
import com.dalronor.smartspaces.domain.user.internal.ChangePasswordUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object ChangePasswordUseCaseFactory : (Scope, a_2) -> ChangePasswordUseCase {
    /**
     * Only a user repository is needed. Unlike the login factories, no device registration is
     * resolved.
     */
    override fun invoke(scope: Scope, parameters: a_2): ChangePasswordUseCase =
        ChangePasswordUseCaseImpl(
            userRepository = scope.get()
        )
}
