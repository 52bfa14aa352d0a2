/*
 * Koin definition constructing GetUserDeviceIdUseCaseImpl with one dependency fetched from the
 * scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCase
import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserDeviceIdUseCaseDefinition : (Scope, DefinitionParameters) -> GetUserDeviceIdUseCase {

  /**
   * The definition parameters are unused, so anything passed through them at injection time is
   * dropped.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserDeviceIdUseCase {
    return GetUserDeviceIdUseCaseImpl(
      scope.get()
    )
  }
}
