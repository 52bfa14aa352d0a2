/*
 * Supplies the two rows shared by the device mappers, and the factory for their action rows.
 */
package com.dalronor.spaces.iotdetails.mapper

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.R
import com.dalronor.spaces.detail.RowWidget
import com.dalronor.spaces.detail.StatusFactory

/** The rows every device's details show (its space with its status, its kind), and action rows. */
class GenericMapper(private val resources: Resources, private val statusFactory: StatusFactory) {

    /**
     * Always two rows: the space name with the status from statusFactory, then the device kind.
     */
    fun map(device: IotDevice): List<RowWidget> = listOf(
        RowWidget(resources.getString(R.string.spaces_detail_space, device.unitName), statusFactory.create(device)),
        RowWidget(resources.getString(R.string.spaces_detail_kind, device.kind))
    )

    /**
     * The row has an empty title. Tapping its action calls change with the state captured here;
     * for example, action("On", "on", change) calls change("on").
     */
    fun action(label: String, state: String, change: (String) -> Unit) =
        RowWidget("", actionLabel = label, onAction = { change(state) })
}
