/*
 * One serializable kind/value string pair from a device's property list.
 */
package com.dalronor.push.call.internal.incomingcall.data

import kotlinx.serialization.Serializable

@Serializable
internal data class IncomingCallIotDeviceProperty(
    val kind: String,
    val value: String
)
