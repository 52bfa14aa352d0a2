package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.DestroyBlueIdUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object DestroyBlueIdUseCaseFactory : (Scope, a_2) -> DestroyBlueIdUseCase {
    /**
     * DestroyBlueIdUseCaseImpl is built around the scope's sdk, and nothing else is resolved or
     * passed in.
     */
    override fun invoke(scope: Scope, parameters: a_2): DestroyBlueIdUseCase =
        DestroyBlueIdUseCaseImpl(sdk = scope.get())
}
