package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.unit.internal.GetBookableUnitsUseCase
import com.dalronor.smartspaces.domain.unit.internal.GetBookableUnitsUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object BookableUnitsUseCaseDefinition : (Scope, a_2) -> GetBookableUnitsUseCase {

  override fun invoke(scope: Scope, parameters: a_2): GetBookableUnitsUseCase {
    // Each scope.get() resolves its type from the constructor parameter in that position.
    return GetBookableUnitsUseCaseImpl(
      scope.get(),
      scope.get()
    )
  }
}
