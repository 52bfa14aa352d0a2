/*
 * A single-method interface, so Kotlin callers may pass a lambda.
 */
package com.dalronor.smartspaces.sdk

import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * Told when a tap on the phone picked the closest unit.
 */
fun interface TapEventListener {
    fun onTap(iotUnit: IotUnit)
}
