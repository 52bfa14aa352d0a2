/*
 * Turns the SDK's repeating device read into three flows: all devices, the distinct spaces they
 * belong to, and the devices of one space. spaces and devices(spaceId) are derived from devices(),
 * so they repeat at the same interval.
 */
package com.dalronor.spaces.overview

import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.IotDeviceController
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.model.IotDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** A unit of the user that holds IoT devices. */
data class Space(val id: String, val name: String)

/**
 * The user's spaces and their IoT devices, read from the SDK at once and again every
 * [UPDATE_INTERVAL_MILLIS] while collected.
 */
class SpacesDataSource(private val iotDeviceController: IotDeviceController) {

    /**
     * Passes Sorting.None and two null arguments, with the interval in milliseconds.
     */
    fun devices(): Flow<Result<List<IotDevice>>> =
        iotDeviceController.getIotDevices(Sorting.None, null, null, UPDATE_INTERVAL_MILLIS)

    /**
     * One space per unitId, named from the first device seen with it; devices in units A, A and B
     * give the spaces A and B.
     */
    fun spaces(): Flow<Result<List<Space>>> = devices().map { result ->
        result.mapData { devices -> devices.distinctBy { it.unitId }.map { Space(it.unitId, it.unitName) } }
    }

    /**
     * Keeps only the devices whose unitId equals spaceId, so an unknown id yields an empty list.
     */
    fun devices(spaceId: String): Flow<Result<List<IotDevice>>> = devices().map { result ->
        result.mapData { devices -> devices.filter { it.unitId == spaceId } }
    }

    companion object {
        const val UPDATE_INTERVAL_MILLIS = 10_000L
    }
}
