package com.dalronor.smartspaces.domain.blueId.internal

sealed class BlueIdBatteryStatus(
    private val status: String,
    val code: Int
) {
    /**
     * status is private; callers tell values apart by code, which is 2 here.
     */
    object Low : BlueIdBatteryStatus(status = "low", code = 2)

    companion object
}
