package com.dalronor.smartspaces.domain.booking

/**
 * Booking rules of a unit; durations and times are in milliseconds, null when unrestricted.
 */
data class BookableParams(
    val minDuration: Long?,
    val maxDuration: Long?,
    val maximumStartAheadTime: Long?,
    val requiresEndTime: Boolean,
    val requiresActuator: Boolean
)
