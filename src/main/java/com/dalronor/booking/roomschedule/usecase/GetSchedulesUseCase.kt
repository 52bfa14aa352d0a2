/*
 * Declares fetching a unit's time periods in a window, where the startsBefore argument may be
 * omitted and then defaults to null.
 */
package com.dalronor.booking.roomschedule.usecase

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.schedule.TimePeriod

interface GetSchedulesUseCase {

    suspend fun execute(unitId: String, endsAfter: String, startsBefore: String? = null): Result<List<TimePeriod>>
}
