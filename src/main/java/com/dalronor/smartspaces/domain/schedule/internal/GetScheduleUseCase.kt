package com.dalronor.smartspaces.domain.schedule.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.schedule.TimePeriod

/**
 * Returns one page of a unit's time periods that overlap the window: each ends after endsAfter and
 * starts before startsBefore.
 */
interface GetScheduleUseCase {
    /**
     * @param unitId id of the unit for which to request availability
     * @param endsAfter timestamp in ISO 8601 format. Only TimePeriods which end after this moment get returned.
     * @param startsBefore timestamp in ISO 8601 format. Only TimePeriods which start before this moment get returned
     */
    suspend fun execute(
        unitId: String,
        endsAfter: String,
        startsBefore: String,
        pageConfig: PageConfig
    ): Result<Paged<TimePeriod>>
}
