/*
 * Declares the suspending data access for bookings that the booking use cases call: a paged query,
 * creation and removal. Each call reports success or failure through Result, and takes times
 * already parsed as SInstant.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.time.SInstant

interface BookingRepository {

    suspend fun getBookings(
        endsAfter: SInstant,
        startsBefore: SInstant?,
        bookingStates: List<BookingState>,
        pageConfig: PageConfig
    ): Result<Paged<Booking>>

    suspend fun createBooking(
        unitId: String,
        uniqueRequestId: String,
        startsAt: SInstant,
        endsAt: SInstant
    ): Result<Booking>

    suspend fun removeBooking(id: String): Result<Unit>
}
