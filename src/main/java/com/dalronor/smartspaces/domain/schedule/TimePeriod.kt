package com.dalronor.smartspaces.domain.schedule

/**
 * A booked period of a unit in epoch milliseconds; [endsAt] is null for an open end.
 */
data class TimePeriod(
    val isCurrentUser: Boolean,
    val startsAt: Long,
    val endsAt: Long?
)
