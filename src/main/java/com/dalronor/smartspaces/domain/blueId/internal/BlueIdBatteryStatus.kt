package com.dalronor.smartspaces.domain.blueId.internal

sealed class BlueIdBatteryStatus(
    val status: String,
    val code: Int
) {
    /**
     * The backend is told the status; the lock's code for it is 2.
     */
    object Low : BlueIdBatteryStatus(status = "low", code = 2)

    companion object
}
