package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

/**
 * Each call builds a new OpenAccessPointUseCaseImpl. Its single dependency is resolved by type
 * from the scope.
 */
internal object OpenAccessPointUseCaseFactory : (Scope, a_2) -> OpenAccessPointUseCase {
    override fun invoke(scope: Scope, parameters: a_2): OpenAccessPointUseCase =
        OpenAccessPointUseCaseImpl(
            scope.get()
        )
}
