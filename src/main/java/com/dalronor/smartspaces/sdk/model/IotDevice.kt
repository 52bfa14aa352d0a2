package com.dalronor.smartspaces.sdk.model

/**
 * An IoT device of a unit: [kind] is its connector type, [state] its current state.
 */
data class IotDevice(
    val id: String,
    val unitId: String,
    val kind: String,
    val state: String?
)
