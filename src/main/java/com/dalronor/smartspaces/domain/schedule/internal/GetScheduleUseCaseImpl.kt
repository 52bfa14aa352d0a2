/*
 * Parses the two time bounds, fetches the current user's id and asks ScheduleRepository for one
 * page of the unit's periods between those bounds.
 */
package com.dalronor.smartspaces.domain.schedule.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.internal.BookingState
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import com.dalronor.smartspaces.domain.time.SInstant
import com.dalronor.smartspaces.domain.user.internal.UserRepository

internal class GetScheduleUseCaseImpl(
    private val scheduleRepository: ScheduleRepository,
    private val userRepository: UserRepository
) : GetScheduleUseCase {

    override suspend fun execute(
        unitId: String,
        endsAfter: String,
        startsBefore: String,
        pageConfig: PageConfig
    ): Result<Paged<TimePeriod>> {
        // A bound that fails to parse returns an Error naming the raw string before any other
        // call; an endsAfter of "soon" gives "Could not parse soon".
        val endsAfterTime = SInstant.of(endsAfter) ?: return Result.Error("Could not parse $endsAfter")
        val startsBeforeTime = SInstant.of(startsBefore) ?: return Result.Error("Could not parse $startsBefore")
        // The user id marks the current user's own periods; without it none is marked.
        val userId = userRepository.getUser().dataOrNull?.id
        // Only states from BookingState.Active.all() are requested, and the repository's Result,
        // success or error, is returned unchanged.
        return scheduleRepository.getSchedules(
            ScheduleParams(unitId, endsAfterTime, startsBeforeTime, pageConfig, userId, BookingState.Active.all())
        )
    }
}
