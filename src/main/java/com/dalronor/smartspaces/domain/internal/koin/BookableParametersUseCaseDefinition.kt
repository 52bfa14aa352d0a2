package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.schedule.internal.GetBookableParametersUseCase
import com.dalronor.smartspaces.domain.schedule.internal.GetBookableParametersUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object BookableParametersUseCaseDefinition : (Scope, a_2) -> GetBookableParametersUseCase {

  override fun invoke(scope: Scope, parameters: a_2): GetBookableParametersUseCase {
    // Every invocation builds a fresh impl; the one dependency is resolved by its inferred type.
    return GetBookableParametersUseCaseImpl(
      scope.get()
    )
  }
}
