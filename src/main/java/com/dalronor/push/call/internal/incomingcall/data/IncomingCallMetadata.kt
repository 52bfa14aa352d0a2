/*
 * Holds incoming-call metadata that kotlinx.serialization decodes from the
 * ring_duration_in_seconds key into a Long.
 */
package com.dalronor.push.call.internal.incomingcall.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class IncomingCallMetadata(
    @SerialName("ring_duration_in_seconds")
    val ringDurationInSeconds: Long
)
