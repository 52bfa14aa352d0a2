/*
 * Sends one GraphQL mutation carrying the request's device id and target state, and drops the
 * mutation's data so callers learn only success or the error.
 */
package com.dalronor.smartspaces.sdk.internal.iot

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.iot.SetIotDeviceStateMutation
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.sdk.model.StateChangeRequest

/**
 * Changes an IoT device's state with the SetIotDeviceState mutation; the backend's refusal
 * arrives as Result.Error.
 */
internal class SetIotDeviceStateUseCase(private val graphQlDataSource: GraphQlDataSource) {
    /**
     * No login check happens here; IotDeviceControllerImpl makes that check before it calls.
     */
    suspend fun execute(stateChangeRequest: StateChangeRequest): Result<Unit> =
        graphQlDataSource.mutate(SetIotDeviceStateMutation(stateChangeRequest.iotDeviceId, stateChangeRequest.state))
            .mapToUnit()
}
