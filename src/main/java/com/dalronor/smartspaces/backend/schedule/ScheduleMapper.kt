/*
 * Converts GraphQL responses about a unit into domain objects: booking limits, a pagination cursor
 * and the list of booked time periods. Each function reads only the first unit node and yields
 * null or an empty list when that node or its nested data is absent.
 */
package com.dalronor.smartspaces.backend.schedule

import com.dalronor.smartspaces.backend.apollo.schedule.GetBookingParameterQuery
import com.dalronor.smartspaces.backend.apollo.schedule.GetScheduleQuery
import com.dalronor.smartspaces.backend.pagination.PageInfo
import com.dalronor.smartspaces.domain.booking.BookableParams
import com.dalronor.smartspaces.domain.schedule.TimePeriod
import java.util.concurrent.TimeUnit

object ScheduleMapper {

    fun toBookableParams(data: GetBookingParameterQuery.Data): BookableParams? {
        // Returns null when there are no unit nodes or the first has no bookable setting.
        val bookableSetting = data.units.nodes?.firstOrNull()?.bookableSetting ?: return null
        return with(bookableSetting) {
            BookableParams(
                minDuration = durationMinimumInMinutes?.toMillis(),
                maxDuration = durationMaximumInMinutes?.toMillis(),
                maximumStartAheadTime = maximumStartsAtOffsetInMinutes?.toMillis(),
                requiresEndTime = requiresEndsAt ?: false,
                requiresActuator = requiresActuator ?: false
            )
        }
    }

    fun toPaginationInfo(data: GetScheduleQuery.Data): PageInfo? {
        val pageInfo = data.units.nodes?.firstOrNull()?.unitBookings?.pageInfo
        return pageInfo?.let {
            PageInfo(it.endCursor, it.hasNextPage)
        }
    }

    fun toTimePeriodList(data: GetScheduleQuery.Data, userId: String?): List<TimePeriod> {
        // Null booking entries are dropped, and any missing link in the chain gives an empty list.
        val bookings = data.units.nodes?.firstOrNull()?.unitBookings?.nodes?.filterNotNull() ?: emptyList()
        return bookings.map {
            TimePeriod(
                isCurrentUser = userId != null && it.user?.id != null && userId == it.user.id,
                startsAt = it.startsAt,
                endsAt = it.endsAt
            )
        }
    }

    private fun Int?.toMillis(): Long? {
        // For example, 30 minutes becomes 1,800,000 ms, and null stays null.
        return this?.let { TimeUnit.MINUTES.toMillis(it.toLong()) }
    }
}
