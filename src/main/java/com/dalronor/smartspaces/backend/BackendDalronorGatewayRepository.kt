/*
 * Declares the backend contract for a gateway actuator. One method builds a request and exposes
 * its outcome as observables. The other reports a status for a single communication channel.
 */
package com.dalronor.smartspaces.backend

import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.smartspaces.backend.model.ActuatorRequest

interface BackendDalronorGatewayRepository {

    /**
     * Unlike updateGatewayOpenStatus, this takes a list of channels and a nullable device id. The
     * first element of the returned pair is a String stream.
     */
    fun generateOpenDalronorGatewayMessage(
        unitId: String,
        connectableId: String,
        actuatorId: String,
        action: String,
        requestId: String,
        commChannels: List<String>,
        userDeviceId: String?
    ): Pair<ObservableData<String>, ObservableData<Response<ActuatorRequest, Void>>>

    fun updateGatewayOpenStatus(
        unitId: String,
        connectableId: String,
        actuatorId: String,
        action: String,
        requestId: String,
        commChannel: String,
        userDeviceId: String,
        status: String
    )
}
