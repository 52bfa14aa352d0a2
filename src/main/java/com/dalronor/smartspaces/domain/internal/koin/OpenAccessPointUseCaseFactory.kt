/*
 * Supplies Koin with an OpenAccessPointUseCaseImpl that has one dependency, taken from the
 * resolving scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCase
import com.dalronor.smartspaces.domain.accesspoint.internal.OpenAccessPointUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OpenAccessPointUseCaseFactory : (Scope, DefinitionParameters) -> OpenAccessPointUseCase {
    /**
     * The positional scope.get() resolves whatever type the implementation's first constructor
     * parameter declares.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OpenAccessPointUseCase =
        OpenAccessPointUseCaseImpl(
            scope.get()
        )
}
