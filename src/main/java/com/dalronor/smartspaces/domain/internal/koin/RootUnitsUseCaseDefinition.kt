package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.unit.internal.GetRootUnitsUseCase
import com.dalronor.smartspaces.domain.unit.internal.GetRootUnitsUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object RootUnitsUseCaseDefinition : (Scope, a_2) -> GetRootUnitsUseCase {

  override fun invoke(scope: Scope, parameters: a_2): GetRootUnitsUseCase {
    // One scope lookup, typed by the constructor parameter; a missing definition makes Koin throw.
    return GetRootUnitsUseCaseImpl(
      scope.get()
    )
  }
}
