/*
 * Parses the window bounds and asks the repository only for bookings in the two active states.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.time.SInstant

class GetBookingsUseCaseImpl(
    private val bookingRepository: BookingRepository
) : GetBookingsUseCase {

    override suspend fun execute(endsAfter: String, startsBefore: String?, pageConfig: PageConfig): Result<Paged<Booking>> {
        val parsedEndsAfter = SInstant.of(endsAfter) ?: return Result.Error(Exception("could not parse $endsAfter"))
        // A null startsBefore passes through as null. Text that fails to parse makes the return
        // inside let leave execute with an error.
        val parsedStartsBefore = startsBefore?.let {
            SInstant.of(it) ?: return Result.Error(Exception("could not parse $it"))
        }

        // Planned and Ongoing are the same states that BookingState.Active.all() lists.
        return bookingRepository.getBookings(
            parsedEndsAfter,
            parsedStartsBefore,
            listOf(BookingState.Active.Planned, BookingState.Active.Ongoing),
            pageConfig
        )
    }
}
