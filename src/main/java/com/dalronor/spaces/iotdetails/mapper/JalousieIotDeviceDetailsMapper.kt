/*
 * Adds at most one action row to a jalousie's common rows, taking its state from the quick action
 * the factory offers.
 */
package com.dalronor.spaces.iotdetails.mapper

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.R
import com.dalronor.spaces.detail.QuickActionFactory
import com.dalronor.spaces.detail.RowWidget

/** A jalousie offers the one move it can make: open when closed, close when open. */
class JalousieIotDeviceDetailsMapper(
    private val genericMapper: GenericMapper,
    private val resources: Resources,
    private val quickActionFactory: QuickActionFactory
) : IotDeviceDetailsMapper {

    override fun map(device: IotDevice, change: (String) -> Unit): List<RowWidget> {
        // With no quick action, or one whose request or state is null, only the common rows are
        // shown.
        val next = quickActionFactory.create(device)?.request?.state ?: return genericMapper.map(device)
        // Only "open" picks the open label; any other state, such as "close", picks the close
        // label.
        val label = resources.getString(if (next == "open") R.string.spaces_jalousie_open else R.string.spaces_jalousie_close)
        return genericMapper.map(device) + genericMapper.action(label, next, change)
    }
}
