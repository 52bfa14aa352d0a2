package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.schedule.internal.GetScheduleUseCase
import com.dalronor.smartspaces.domain.schedule.internal.GetScheduleUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object ScheduleUseCaseDefinition : (Scope, a_2) -> GetScheduleUseCase {

  override fun invoke(scope: Scope, parameters: a_2): GetScheduleUseCase {
    // Both dependencies resolve through the scope, using the types of the constructor parameters
    // they fill.
    return GetScheduleUseCaseImpl(
      scope.get(),
      scope.get()
    )
  }
}
