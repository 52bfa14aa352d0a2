/*
 * Koin definition constructing LogoutUserUseCaseImpl with two dependencies resolved from the
 * scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.LogoutUserUseCase
import com.dalronor.smartspaces.domain.user.internal.LogoutUserUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LogoutUserUseCaseDefinition : (Scope, DefinitionParameters) -> LogoutUserUseCase {

  /**
   * Argument order matters only through types: each scope.get() infers its target from the
   * matching constructor parameter.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): LogoutUserUseCase {
    return LogoutUserUseCaseImpl(
      scope.get(),
      scope.get()
    )
  }
}
