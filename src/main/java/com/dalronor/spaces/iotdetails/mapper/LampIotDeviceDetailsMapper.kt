/*
 * Lists a lamp's common rows followed by an on row and an off row.
 */
package com.dalronor.spaces.iotdetails.mapper

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.R
import com.dalronor.spaces.detail.RowWidget

/** A lamp switches on and off. */
class LampIotDeviceDetailsMapper(private val genericMapper: GenericMapper, private val resources: Resources) : IotDeviceDetailsMapper {

    /**
     * Both actions are always offered, whatever the lamp's current state; they send "on" and "off"
     * through change.
     */
    override fun map(device: IotDevice, change: (String) -> Unit): List<RowWidget> = genericMapper.map(device) + listOf(
        genericMapper.action(resources.getString(R.string.spaces_lamp_on), "on", change),
        genericMapper.action(resources.getString(R.string.spaces_lamp_off), "off", change)
    )
}
