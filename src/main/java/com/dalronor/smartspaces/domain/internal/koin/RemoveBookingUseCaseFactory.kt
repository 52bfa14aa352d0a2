package com.dalronor.smartspaces.domain.internal.koin

import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCase
import com.dalronor.smartspaces.domain.booking.internal.RemoveBookingUseCaseImpl
import nb.a_2
import org.koin.core.scope.Scope

internal object RemoveBookingUseCaseFactory : (Scope, a_2) -> RemoveBookingUseCase {
    /**
     * A booking repository must be registered in the scope, otherwise Koin throws when this runs.
     */
    override fun invoke(scope: Scope, parameters: a_2): RemoveBookingUseCase =
        RemoveBookingUseCaseImpl(bookingRepository = scope.get())
}
