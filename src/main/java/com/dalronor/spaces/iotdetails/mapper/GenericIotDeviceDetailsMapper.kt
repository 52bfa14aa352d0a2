/*
 * Builds rows that only describe a device: a heading row with the icon for
 * IotDeviceIdentifier.OTHER, the common rows, then one row per property.
 */
package com.dalronor.spaces.iotdetails.mapper

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.IotDeviceIconFactory
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.R
import com.dalronor.spaces.detail.RowWidget

/** A device of a kind the app does not know: what it is and its properties, nothing to change. */
class GenericIotDeviceDetailsMapper(
    private val genericMapper: GenericMapper,
    private val resources: Resources,
    private val iconFactory: IotDeviceIconFactory
) : IotDeviceDetailsMapper {

    /**
     * Each property string is put into the spaces_detail_property format. An empty property list
     * adds no rows, and no row built here calls change.
     */
    override fun map(device: IotDevice, change: (String) -> Unit): List<RowWidget> =
        listOf(RowWidget(resources.getString(R.string.spaces_detail_unknown_kind), icon = iconFactory.create(IotDeviceIdentifier.OTHER))) +
            genericMapper.map(device) +
            device.properties.map { RowWidget(resources.getString(R.string.spaces_detail_property, it)) }
}
