/*
 * Koin definition constructing CreateBookingUseCaseImpl with one dependency resolved from the
 * scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CreateBookingUseCaseDefinition : (Scope, DefinitionParameters) -> CreateBookingUseCase {

  /**
   * Builds a new implementation on every call; the definition parameters are not read, and a
   * failed lookup surfaces as a Koin error.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateBookingUseCase {
    return CreateBookingUseCaseImpl(
      scope.get()
    )
  }
}
