/*
 * Reads a unit's booked periods and booking parameters, and creates bookings; each call suspends
 * and hands back a Result.
 */
package com.dalronor.booking.roomschedule

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.booking.Booking
import com.dalronor.smartspaces.domain.schedule.TimePeriod

interface RoomScheduleRepository {
    /**
     * Times travel as strings; a null startsBefore lets the implementation choose where the range
     * ends.
     */
    suspend fun getSchedules(unitId: String, endsAfter: String, startsBefore: String?): Result<List<TimePeriod>>

    suspend fun getBookableParameter(unitId: String): Result<BookableParams>

    suspend fun createBooking(unitId: String, startsAt: String, endsAt: String): Result<Booking>
}
