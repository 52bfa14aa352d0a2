package com.dalronor.smartspaces.sdk.model

/**
 * An IoT device of one of the user's units: [kind] is its connector type, [properties] the types
 * of its properties.
 */
data class IotDevice(
    val id: String,
    val kind: String,
    val properties: List<String>
)
