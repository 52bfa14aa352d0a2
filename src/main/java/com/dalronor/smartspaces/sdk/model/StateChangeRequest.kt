package com.dalronor.smartspaces.sdk.model

/**
 * Asks the backend to put an IoT device into [state].
 */
data class StateChangeRequest(
    val iotDeviceId: String,
    val state: String
)
