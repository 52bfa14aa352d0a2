/*
 * Asks the IoT device controller to move one device into the "open" state.
 */
package com.dalronor.intercom.usecase.active.opendoor

import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.model.StateChangeRequest

/**
 * Opens the call's door: the intercom's IoT device is put into the state "open".
 */
internal class OpenDoorUseCaseImpl(private val iotDeviceController: IotDeviceController) : OpenDoorUseCase {

    /**
     * The controller's Result is returned as is, with no retry or mapping here.
     */
    override suspend fun execute(deviceId: String): Result<Unit> =
        iotDeviceController.execute(StateChangeRequest(deviceId, "open"))
}
