package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdStatusUseCase
import com.dalronor.smartspaces.domain.blueId.internal.GetBlueIdStatusUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object GetBlueIdStatusUseCaseFactory : (Scope, a_2) -> GetBlueIdStatusUseCase {
    /**
     * This resolves the same sdk type as the other BlueId factories, and each call still builds a
     * new use case.
     */
    override fun invoke(scope: Scope, parameters: a_2): GetBlueIdStatusUseCase =
        GetBlueIdStatusUseCaseImpl(sdk = scope.get())
}
