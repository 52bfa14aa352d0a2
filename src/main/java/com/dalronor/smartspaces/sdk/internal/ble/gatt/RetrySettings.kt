package com.dalronor.smartspaces.sdk.internal.ble.gatt

/**
 * How often a failed connection is tried again, and how long to wait between tries.
 */
internal data class RetrySettings(val attempts: Int, val delayMillis: Long)
