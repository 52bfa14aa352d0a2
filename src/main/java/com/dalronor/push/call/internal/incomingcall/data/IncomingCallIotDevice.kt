/*
 * Serializable device entry holding a name, an id, encrypted call credentials and a list of
 * kind/value properties.
 */
package com.dalronor.push.call.internal.incomingcall.data

import kotlinx.serialization.Serializable

@Serializable
internal data class IncomingCallIotDevice(
    val credentials: IncomingCallCredentials,
    val name: String,
    val id: String,
    val properties: List<IncomingCallIotDeviceProperty>
)
