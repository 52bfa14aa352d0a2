/*
 * Supplies Koin with a RemoveBookingUseCaseImpl, using the bookingRepository resolved from the
 * calling scope.
 */
package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RemoveBookingUseCaseFactory : (Scope, DefinitionParameters) -> RemoveBookingUseCase {
    /**
     * Koin throws during resolution if no booking repository definition is reachable from this
     * scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoveBookingUseCase =
        RemoveBookingUseCaseImpl(bookingRepository = scope.get())
}
