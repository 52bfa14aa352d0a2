/*
 * Turns a device's state into a status line and a colour. An unknown state gets the error colour.
 * The kind's resting state, or any state of a kind without known states, gets the secondary
 * colour. Any other state gets the success colour.
 */
package com.dalronor.spaces.detail

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.R

/** A device's state as the backend holds it, in a colour that tells resting, active and unknown apart. */
class Status(val text: String, @ColorInt val color: Int)

class StatusFactory(private val context: Context, private val resources: Resources) {

    fun create(device: IotDevice): Status {
        val state = device.state ?: return Status(resources.getString(R.string.spaces_status, resources.getString(R.string.spaces_status_unknown)), ContextCompat.getColor(context, R.color.error))
        val resting = IotDeviceIdentifier.of(device.kind).states.firstOrNull()
        // Jalousie "closed" is resting and gets secondary, while "open" gets success. Any state of
        // an OTHER device gets secondary, since OTHER has no resting state.
        val color = if (resting == null || state == resting) R.color.secondary else R.color.success
        return Status(resources.getString(R.string.spaces_status, state), ContextCompat.getColor(context, color))
    }

    /** A refused change or a failed read, in the error colour. */
    fun error(message: String?): Status =
        Status(message ?: resources.getString(R.string.spaces_error), ContextCompat.getColor(context, R.color.error))
}
