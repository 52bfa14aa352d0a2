/*
 * Turns textual start and end times into SInstant values and hands them to the repository to
 * create a booking.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.time.SInstant

class CreateBookingUseCaseImpl(
    private val bookingRepository: BookingRepository
) : CreateBookingUseCase {

    override suspend fun execute(unitId: String, startsAt: String, endsAt: String, uniqueRequestId: String): Result<Booking> {
        // If the start cannot be parsed, an error naming the bad text is returned before the end
        // is read, and the repository is never called.
        val parsedStartsAt = SInstant.of(startsAt) ?: return Result.Error(Exception("could not parse $startsAt"))
        val parsedEndsAt = SInstant.of(endsAt) ?: return Result.Error(Exception("could not parse $endsAt"))

        return bookingRepository.createBooking(
            unitId = unitId,
            uniqueRequestId = uniqueRequestId,
            startsAt = parsedStartsAt,
            endsAt = parsedEndsAt
        )
    }
}
