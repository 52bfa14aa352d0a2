package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCase
import com.dalronor.smartspaces.domain.blueId.internal.SyncBlueIdUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

/**
 * Only the sdk comes from the scope. A new SyncBlueIdUseCaseImpl is returned on every call.
 */
internal object SyncBlueIdUseCaseFactory : (Scope, a_2) -> SyncBlueIdUseCase {
    override fun invoke(scope: Scope, parameters: a_2): SyncBlueIdUseCase =
        SyncBlueIdUseCaseImpl(
            sdk = scope.get()
        )
}
