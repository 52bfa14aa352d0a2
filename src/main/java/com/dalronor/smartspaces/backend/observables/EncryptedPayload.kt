/*
 * Holds a device id, request id and timestamp as strings, which Gson serializes under snake_case
 * JSON keys.
 */
package com.dalronor.smartspaces.backend.observables

import com.google.gson.annotations.SerializedName

data class EncryptedPayload(
    @SerializedName("mobile_device_id")
    private val deviceId: String,
    @SerializedName("unique_request_id")
    private val requestId: String,
    @SerializedName("timestamp")
    private val timeStamp: String
)
