/*
 * Guards IoT device reads and state changes behind the login status and the cancellation, then
 * hands them to the use cases. Reads come from a polling flow of device details. Each emission is
 * filtered by device kind and by property names, and is optionally sorted by id before it reaches
 * the caller.
 */
package com.dalronor.smartspaces.sdk.internal.iot

import com.dalronor.observable.Cancellation
import com.dalronor.response.Result
import com.dalronor.smartspaces.exception.LoggedOutException
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.IotDeviceFilter
import com.dalronor.smartspaces.sdk.PropertyFilter
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.smartspaces.sdk.model.StateChangeRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile

/**
 * Ends its flows once [cancellation] is cancelled (at logout); refuses everything while the user
 * is not logged in.
 */
internal class IotDeviceControllerImpl(
    private val cancellation: Cancellation,
    private val status: IotDeviceControllerStatus,
    private val getIotDeviceDetailsUseCase: GetIotDeviceDetailsUseCase,
    private val setIotDeviceStateUseCase: SetIotDeviceStateUseCase
) : IotDeviceController {

    /**
     * Both checks run once, before the mutation is handed to the use case. Nothing here looks at
     * the cancellation again while the mutation runs.
     */
    override suspend fun execute(stateChangeRequest: StateChangeRequest): Result<Unit> =
        if (!status.isReady() || cancellation.isCancelled()) Result.Error(LoggedOutException("IotDeviceController"))
        else setIotDeviceStateUseCase.execute(stateChangeRequest)

    override fun getIotDevices(
        sorting: Sorting,
        iotDeviceFilter: IotDeviceFilter?,
        propertyFilter: PropertyFilter?,
        updateIntervalMillis: Long
    ): Flow<Result<List<IotDevice>>> {
        // A refused read is a one-item flow holding the error, so collectors see the refusal and
        // then completion rather than an exception.
        if (!status.isReady() || cancellation.isCancelled()) {
            return flowOf(Result.Error(LoggedOutException("IotDeviceController")))
        }
        // takeWhile is tested on each polled emission, so after cancellation the next result ends
        // the flow without being delivered. A device passes when the kind filter is absent, empty
        // or lists its kind, and when the property filter is absent or shares a name with its
        // properties. An empty names set therefore drops every device. Any sorting other than None
        // sorts by id, e.g. ids b, a, c become a, b, c.
        return getIotDeviceDetailsUseCase.execute(updateIntervalMillis)
            .takeWhile { !cancellation.isCancelled() }
            .map { result ->
                result.mapData { devices ->
                    devices.filter { device ->
                        (iotDeviceFilter == null || iotDeviceFilter.types.isEmpty() || device.kind in iotDeviceFilter.types) &&
                            (propertyFilter == null || device.properties.any { it in propertyFilter.names })
                    }.let { filtered -> if (sorting == Sorting.None) filtered else filtered.sortedBy { it.id } }
                }
            }
    }
}
