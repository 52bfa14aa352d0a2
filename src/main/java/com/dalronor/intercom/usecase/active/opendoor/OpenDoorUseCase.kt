/*
 * Suspending contract taking a device id and returning a Result with no payload.
 */
package com.dalronor.intercom.usecase.active.opendoor

import com.dalronor.response.Result

interface OpenDoorUseCase {
    suspend fun execute(deviceId: String): Result<Unit>
}
