/*
 * Lists an air condition's common rows followed by three action rows.
 */
package com.dalronor.spaces.iotdetails.mapper

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.R
import com.dalronor.spaces.detail.RowWidget

/** An air condition is off, cooling or heating. */
class AirConIotDeviceMapper(private val genericMapper: GenericMapper, private val resources: Resources) : IotDeviceDetailsMapper {

    /**
     * Each action row sends its fixed state, "off", "cool" or "heat", through change, whatever
     * state the device is in now.
     */
    override fun map(device: IotDevice, change: (String) -> Unit): List<RowWidget> = genericMapper.map(device) + listOf(
        genericMapper.action(resources.getString(R.string.spaces_air_condition_off), "off", change),
        genericMapper.action(resources.getString(R.string.spaces_air_condition_cool), "cool", change),
        genericMapper.action(resources.getString(R.string.spaces_air_condition_heat), "heat", change)
    )
}
