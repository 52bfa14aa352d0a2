/*
 * Implements the bookable-parameters lookup by passing the unit id to
 * ScheduleRepository.getBookingParameter and returning its Result unchanged.
 */
package com.dalronor.smartspaces.domain.schedule.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.BookableParams

class GetBookableParametersUseCaseImpl(
    private val scheduleRepository: ScheduleRepository
) : GetBookableParametersUseCase {
    override suspend fun execute(unitId: String): Result<BookableParams> =
        scheduleRepository.getBookingParameter(unitId)
}
