/*
 * Turns a device's current state into the action that moves it one step along its kind's state
 * list, wrapping from the last state to the first.
 */
package com.dalronor.spaces.detail

import android.content.res.Resources
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.smartspaces.sdk.model.StateChangeRequest
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.R

/** One tap that puts a device into its kind's next state. */
class QuickAction(val label: String, val request: StateChangeRequest)

class QuickActionFactory(private val resources: Resources) {

    /** Null for a kind whose states the app does not know. */
    fun create(device: IotDevice): QuickAction? {
        val states = IotDeviceIdentifier.of(device.kind).states
        if (states.isEmpty()) return null
        // For AirCondition, "cool" (index 1) gives "heat", and "heat" (index 2) wraps to (2 + 1) %
        // 3 = 0, "off". A null or unlisted state has index -1 and so gives the first, resting
        // state.
        val next = states[(states.indexOf(device.state) + 1) % states.size]
        return QuickAction(resources.getString(R.string.spaces_set_state, next), StateChangeRequest(device.id, next))
    }
}
