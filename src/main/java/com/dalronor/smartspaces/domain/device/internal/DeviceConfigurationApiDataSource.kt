/*
 * Contract for sending a device's details to a backend and getting back its DeviceConfiguration.
 */
package com.dalronor.smartspaces.domain.device.internal

import com.dalronor.response.Result

internal interface DeviceConfigurationApiDataSource
{
    // Failures return as a Result.Error value. On success, the id in the returned
    // DeviceConfiguration is what the use case persists.
    suspend fun registerMobileDevice(
            uniqueDeviceIdentifier: String,
            userAgent: String?,
            appVersion: String,
            operatingSystem: OperatingSystem,
            operatingSystemVersion: String,
            manufacturer: String,
            deviceName: String,
            rsaPublicKey: String,
            aesEncryptionMode: AesEncryptionMode,
            blueIdIdentifier: String?,
            pushNotificationsToken: String?,
            clientId: String
    ): Result<DeviceConfiguration>
}
