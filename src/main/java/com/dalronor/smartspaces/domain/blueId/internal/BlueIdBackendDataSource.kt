/*
 * Declares backend calls that each return Result: turn admin-mode sync on or off for a secure
 * object and device, fetch settings, and check server time drift.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result

interface BlueIdBackendDataSource {
    suspend fun enableBlueIdAdminModeSync(
        secureObjectId: String,
        deviceId: String
    ): Result<Unit>

    suspend fun disableBlueIdAdminModeSync(
        secureObjectId: String,
        deviceId: String
    ): Result<Unit>

    suspend fun getBlueIdSettings(): Result<BlueIdSettings>

    suspend fun isServerTimeDifferenceWithinThreshold(): Result<Boolean>
}
