/*
 * Declares booking a unit between two time strings, returning the outcome wrapped in a Result.
 */
package com.dalronor.booking.roomschedule.usecase

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.Booking

interface CreateBookingUseCase {

    suspend fun execute(unitId: String, startsAt: String, endsAt: String): Result<Booking>
}
