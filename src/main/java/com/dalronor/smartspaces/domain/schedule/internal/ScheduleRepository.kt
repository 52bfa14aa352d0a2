/*
 * Declares the data source for the schedule use cases: paged TimePeriods for a ScheduleParams
 * query, and a unit's BookableParams, both as Results.
 */
package com.dalronor.smartspaces.domain.schedule.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.schedule.TimePeriod

interface ScheduleRepository {

    suspend fun getSchedules(scheduleParams: ScheduleParams): Result<Paged<TimePeriod>>
    suspend fun getBookingParameter(unitId: String): Result<BookableParams>
}
