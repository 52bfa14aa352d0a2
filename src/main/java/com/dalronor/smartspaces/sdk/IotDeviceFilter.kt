package com.dalronor.smartspaces.sdk

/**
 * Keeps the IoT devices of the given types; an empty set keeps all.
 */
data class IotDeviceFilter(val types: Set<String>)
