/*
 * Builds a device's small icon from its kind. Its description is the device-title string filled
 * with the kind and the current state, or with the unknown-status text when the state is null.
 */
package com.dalronor.spaces.detail

import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.IotDeviceIconFactory
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.R

/** A small icon of one device, with the words a screen reader says for it. */
class MiniIconWidget(@DrawableRes val icon: Int, val description: String)

class MiniIconWidgetFactory(private val iconFactory: IotDeviceIconFactory, private val resources: Resources) {

    fun create(device: IotDevice): MiniIconWidget = MiniIconWidget(
        iconFactory.create(IotDeviceIdentifier.of(device.kind)),
        resources.getString(R.string.spaces_device_title, device.kind, device.state ?: resources.getString(R.string.spaces_status_unknown))
    )
}
