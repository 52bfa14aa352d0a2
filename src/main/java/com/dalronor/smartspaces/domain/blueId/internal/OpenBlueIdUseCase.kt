/*
 * Contract for a suspending action on a secure object, reporting details through a callback.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result

interface OpenBlueIdUseCase {
    suspend fun execute(secureObjectId: String, onBlueIdDeviceDetails: (String, BlueIdBatteryStatus) -> Unit): Result<Unit>
}
