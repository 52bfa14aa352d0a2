/*
 * Books a unit by handing the unit id and both time strings straight to the repository.
 */
package com.dalronor.booking.roomschedule.usecase

import com.dalronor.booking.roomschedule.RoomScheduleRepository
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.Booking

internal class CreateBookingUseCaseImpl(
    private val roomScheduleRepository: RoomScheduleRepository
) : CreateBookingUseCase {

    override suspend fun execute(unitId: String, startsAt: String, endsAt: String): Result<Booking> {
        // The repository's Result, success or failure, is returned as is, with no checks on the
        // time strings here.
        return roomScheduleRepository.createBooking(unitId, startsAt, endsAt)
    }
}
