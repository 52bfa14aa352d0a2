package com.dalronor.smartspaces.sdk.model

/**
 * An IoT device of one of the user's units: [kind] is its connector type, [properties] the types
 * of its properties, [state] the state the backend holds for it; [unitId] and [unitName] name its
 * unit.
 */
data class IotDevice(
    val id: String,
    val kind: String,
    val properties: List<String>,
    val state: String?,
    val unitId: String,
    val unitName: String
)
