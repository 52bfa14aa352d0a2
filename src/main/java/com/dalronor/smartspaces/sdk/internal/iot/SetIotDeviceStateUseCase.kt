package com.dalronor.smartspaces.sdk.internal.iot

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.sdk.model.StateChangeRequest

/**
 * Changes an IoT device's state. The backend's schema as known here has no state-changing
 * operation, so every request is refused.
 */
internal class SetIotDeviceStateUseCase(private val graphQlDataSource: GraphQlDataSource) {
    suspend fun execute(stateChangeRequest: StateChangeRequest): Result<Unit> =
        Result.Error(UnsupportedOperationException("no operation to set ${stateChangeRequest.iotDeviceId} to ${stateChangeRequest.state}"))
}
