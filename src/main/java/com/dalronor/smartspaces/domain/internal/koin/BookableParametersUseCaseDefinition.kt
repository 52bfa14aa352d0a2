/*
 * Koin definition that builds GetBookableParametersUseCaseImpl from one dependency resolved in the
 * calling scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.schedule.internal.GetBookableParametersUseCase
import com.dalronor.smartspaces.domain.schedule.internal.GetBookableParametersUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BookableParametersUseCaseDefinition : (Scope, DefinitionParameters) -> GetBookableParametersUseCase {

  /**
   * The definition parameters are ignored; scope.get() resolves by the constructor parameter's
   * type, so Koin throws if nothing matching is registered.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetBookableParametersUseCase {
    return GetBookableParametersUseCaseImpl(
      scope.get()
    )
  }
}
