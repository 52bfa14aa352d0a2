/*
 * Removes a booking by passing the id straight to the repository and returning its Result
 * unchanged.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result

class RemoveBookingUseCaseImpl(
    private val bookingRepository: BookingRepository
) : RemoveBookingUseCase {

    override suspend fun execute(id: String): Result<Unit> =
        bookingRepository.removeBooking(id)
}
