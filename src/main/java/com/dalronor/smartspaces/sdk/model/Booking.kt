package com.dalronor.smartspaces.sdk.model

/**
 * A booking of the user; times in epoch milliseconds, [endsAt] null for an open end.
 */
data class Booking(
    val id: String,
    val unitId: String,
    val iotUnit: IotUnit?,
    val startsAt: Long,
    val endsAt: Long?
)
