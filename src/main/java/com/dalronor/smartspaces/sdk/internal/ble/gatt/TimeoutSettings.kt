package com.dalronor.smartspaces.sdk.internal.ble.gatt

/**
 * How long connecting, and then the whole exchange, may take.
 */
internal data class TimeoutSettings(val connectMillis: Long, val totalMillis: Long)
