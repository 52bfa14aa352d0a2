/*
 * Fetches a unit's bookable parameters by delegating to the repository.
 */
package com.dalronor.booking.roomschedule.usecase

import com.dalronor.booking.roomschedule.RoomScheduleRepository
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.BookableParams

internal class GetBookableParameterUseCaseImpl(
    private val roomScheduleRepository: RoomScheduleRepository
) : GetBookableParameterUseCase {

    override suspend fun execute(unitId: String): Result<BookableParams> {
        // The repository's Result is passed back as is, so any failure reaches the caller
        // unmapped.
        return roomScheduleRepository.getBookableParameter(unitId)
    }
}
