package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCase
import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object UserDeviceIdUseCaseDefinition : (Scope, a_2) -> GetUserDeviceIdUseCase {

  override fun invoke(scope: Scope, parameters: a_2): GetUserDeviceIdUseCase {
    // The single dependency is resolved from the scope; Koin throws when no definition matches.
    return GetUserDeviceIdUseCaseImpl(
      scope.get()
    )
  }
}
