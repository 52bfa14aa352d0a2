/*
 * Declares the suspending calls onto the BlueID SDK: initialize it with a key and host, open a
 * secure object with time and device-detail callbacks, synchronize, read the device and secure
 * object ids, and tear down. Status is exposed as a Flow.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result

import kotlinx.coroutines.flow.Flow

interface BlueIDSdkDataSource {
    suspend fun initialize(
        apiKey: String,
        trustCenterHostName: String
    ): Result<String>

    suspend fun open(
        secureObjectId: String,
        enableTime: suspend () -> Result<Unit>,
        disableTime: suspend () -> Result<Unit>,
        onBlueIdDeviceDetails: (String, BlueIdBatteryStatus) -> Unit
    ): Result<Unit>

    suspend fun synchronize(): Result<Unit>

    suspend fun deviceId(): Result<String>

    suspend fun getSecureObjectIds(): Result<List<String>>

    fun status(): Flow<BlueIdStatus>

    suspend fun destroy()

    suspend fun isInitialized(): Boolean
}
