package com.dalronor.smartspaces.sdk

/**
 * Keeps the IoT devices that have a property of one of the given names.
 */
data class PropertyFilter(val names: Set<String>)
