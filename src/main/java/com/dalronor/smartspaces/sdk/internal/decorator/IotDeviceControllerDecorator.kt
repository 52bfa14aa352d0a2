/*
 * Forwards device-state execution and device listing to an IotDeviceController that Koin can
 * replace through swap; each call reaches the delegate current when it is made.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.IotDeviceFilter
import com.dalronor.smartspaces.sdk.PropertyFilter
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.smartspaces.sdk.model.StateChangeRequest
import kotlinx.coroutines.flow.Flow
import org.koin.core.Koin

internal class IotDeviceControllerDecorator(first: IotDeviceController) :
    AbstractDecorator<IotDeviceController>(first), IotDeviceController {

    override suspend fun execute(stateChangeRequest: StateChangeRequest): Result<Unit> = instance().execute(stateChangeRequest)

    /**
     * The returned Flow belongs to the delegate current now; a later swap does not move its
     * collectors to the new controller.
     */
    override fun getIotDevices(
        sorting: Sorting,
        iotDeviceFilter: IotDeviceFilter?,
        propertyFilter: PropertyFilter?,
        updateIntervalMillis: Long
    ): Flow<Result<List<IotDevice>>> = instance().getIotDevices(sorting, iotDeviceFilter, propertyFilter, updateIntervalMillis)

    override fun swap(koin: Koin) = swap(koin.get<IotDeviceController>())
}
