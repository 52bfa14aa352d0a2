/*
 * Contract for creating a booking from a unit id, start and end strings, and a request id.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.Booking

interface CreateBookingUseCase {
    suspend fun execute(unitId: String, startsAt: String, endsAt: String, uniqueRequestId: String): Result<Booking>
}
