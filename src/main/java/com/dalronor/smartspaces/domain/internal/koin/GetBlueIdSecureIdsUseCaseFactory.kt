package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdSecureIdsUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object GetBlueIdSecureIdsUseCaseFactory : (Scope, a_2) -> GetBlueIdSecureIdsUseCase {
    /**
     * The named argument sdk ties the lookup to that parameter's type, not to its position.
     */
    override fun invoke(scope: Scope, parameters: a_2): GetBlueIdSecureIdsUseCase =
        GetBlueIdSecureIdsUseCaseImpl(sdk = scope.get())
}
