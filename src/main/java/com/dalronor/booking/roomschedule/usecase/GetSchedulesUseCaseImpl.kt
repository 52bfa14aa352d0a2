/*
 * Lists a unit's time periods by passing the unit id and window bounds to the repository.
 */
package com.dalronor.booking.roomschedule.usecase

import com.dalronor.booking.roomschedule.RoomScheduleRepository
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.schedule.TimePeriod

internal class GetSchedulesUseCaseImpl(
    private val roomScheduleRepository: RoomScheduleRepository
) : GetSchedulesUseCase {

    /**
     * The default for startsBefore comes from the interface, since an override cannot restate it,
     * and a null value is forwarded unchanged.
     */
    override suspend fun execute(
        unitId: String,
        endsAfter: String,
        startsBefore: String?
    ): Result<List<TimePeriod>> {
        return roomScheduleRepository.getSchedules(unitId, endsAfter, startsBefore)
    }
}
