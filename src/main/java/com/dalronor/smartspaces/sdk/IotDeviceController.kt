/*
 * Declares device commands and a device listing. execute sends one StateChangeRequest.
 * getIotDevices takes a sorting, two optional filters and a polling interval.
 */
package com.dalronor.smartspaces.sdk

import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.smartspaces.sdk.model.StateChangeRequest
import kotlinx.coroutines.flow.Flow

/**
 * The IoT devices of the user's spaces, read again every updateIntervalMillis while collected.
 */
interface IotDeviceController {
    suspend fun execute(stateChangeRequest: StateChangeRequest): Result<Unit>

    fun getIotDevices(
        sorting: Sorting,
        iotDeviceFilter: IotDeviceFilter?,
        propertyFilter: PropertyFilter?,
        updateIntervalMillis: Long
    ): Flow<Result<List<IotDevice>>>
}
