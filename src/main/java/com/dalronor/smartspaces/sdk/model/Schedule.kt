package com.dalronor.smartspaces.sdk.model

/**
 * A booked period of a unit in epoch milliseconds; [isCurrentUser] when it is the user's own.
 */
data class Schedule(
    val unitId: String,
    val startsAt: Long,
    val endsAt: Long?,
    val isCurrentUser: Boolean
)
