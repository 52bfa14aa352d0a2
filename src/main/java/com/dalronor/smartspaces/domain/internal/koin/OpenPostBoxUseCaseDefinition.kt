/*
 * Koin definition constructing OpenPostBoxUseCaseImpl with one dependency taken from the scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCase
import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OpenPostBoxUseCaseDefinition : (Scope, DefinitionParameters) -> OpenPostBoxUseCase {

  /**
   * Returns a new instance on each call, so any caching depends on how this definition is
   * registered; the parameters are ignored.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): OpenPostBoxUseCase {
    return OpenPostBoxUseCaseImpl(
      scope.get()
    )
  }
}
