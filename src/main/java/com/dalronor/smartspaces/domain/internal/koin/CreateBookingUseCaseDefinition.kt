package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.CreateBookingUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object CreateBookingUseCaseDefinition : (Scope, a_2) -> CreateBookingUseCase {

  override fun invoke(scope: Scope, parameters: a_2): CreateBookingUseCase {
    // The dependency type comes from the constructor signature, so changing it changes the lookup.
    return CreateBookingUseCaseImpl(
      scope.get()
    )
  }
}
