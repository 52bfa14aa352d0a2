/*
 * Koin definition that builds GetBookableUnitsUseCaseImpl from two dependencies resolved in the
 * calling scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.unit.internal.GetBookableUnitsUseCase
import com.dalronor.smartspaces.domain.unit.internal.GetBookableUnitsUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BookableUnitsUseCaseDefinition : (Scope, DefinitionParameters) -> GetBookableUnitsUseCase {

  /**
   * Each scope.get() takes its type from its own constructor slot, so the two calls can resolve
   * different registrations; the parameters go unused.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetBookableUnitsUseCase {
    return GetBookableUnitsUseCaseImpl(
      scope.get(),
      scope.get()
    )
  }
}
