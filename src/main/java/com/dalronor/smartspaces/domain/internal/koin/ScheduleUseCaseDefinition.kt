/*
 * Koin definition constructing GetScheduleUseCaseImpl with two dependencies fetched from the
 * scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.schedule.internal.GetScheduleUseCase
import com.dalronor.smartspaces.domain.schedule.internal.GetScheduleUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScheduleUseCaseDefinition : (Scope, DefinitionParameters) -> GetScheduleUseCase {

  /**
   * Both lookups are typed by constructor position; a missing registration for either one makes
   * Koin throw when this runs.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): GetScheduleUseCase {
    return GetScheduleUseCaseImpl(
      scope.get(),
      scope.get()
    )
  }
}
