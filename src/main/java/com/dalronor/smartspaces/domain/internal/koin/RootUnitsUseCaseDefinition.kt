/*
 * Koin definition constructing GetRootUnitsUseCaseImpl with a single dependency fetched from the
 * scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.unit.internal.GetRootUnitsUseCase
import com.dalronor.smartspaces.domain.unit.internal.GetRootUnitsUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RootUnitsUseCaseDefinition : (Scope, DefinitionParameters) -> GetRootUnitsUseCase {

  /**
   * The dependency type comes from the constructor signature, so changing it there changes what
   * Koin must provide.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetRootUnitsUseCase {
    return GetRootUnitsUseCaseImpl(
      scope.get()
    )
  }
}
