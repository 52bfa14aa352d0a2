/*
 * Maps each IotDeviceIdentifier to its drawable; the exhaustive when makes a new identifier fail
 * to compile until it gets an icon.
 */
package com.dalronor.spaces

import androidx.annotation.DrawableRes

/**
 * One icon per kind of IoT device.
 */
class IotDeviceIconFactory {
    @DrawableRes
    fun create(identifier: IotDeviceIdentifier): Int = when (identifier) {
        IotDeviceIdentifier.LAMP -> R.drawable.iot_lamp
        IotDeviceIdentifier.JALOUSIE -> R.drawable.iot_jalousie
        IotDeviceIdentifier.AIR_CONDITION -> R.drawable.iot_air_condition
        IotDeviceIdentifier.OTHER -> R.drawable.iot_other
    }
}
