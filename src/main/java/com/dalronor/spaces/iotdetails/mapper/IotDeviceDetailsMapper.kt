/*
 * The one contract every device-kind mapper implements, so the view model can lay out any device
 * the same way.
 */
package com.dalronor.spaces.iotdetails.mapper

import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.detail.RowWidget

/** The rows of a device's details; an action row calls [change] with the state it asks for. */
interface IotDeviceDetailsMapper {
    fun map(device: IotDevice, change: (String) -> Unit): List<RowWidget>
}
