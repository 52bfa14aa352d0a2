/*
 * Contract for registering this device; Result<Unit> reports just success or failure.
 */
package com.dalronor.smartspaces.domain.device.internal

import com.dalronor.response.Result

internal interface RegisterMobileDeviceUseCase
{
    suspend fun execute(
            blueIdDeviceId: String? = null,
            pushNotificationToken: String? = null
    ): Result<Unit>
}
