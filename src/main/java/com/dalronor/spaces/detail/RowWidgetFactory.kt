/*
 * Assembles a device's RowWidget from the status, quick-action and icon factories. Its title is
 * the device-title string filled with the kind and the id.
 */
package com.dalronor.spaces.detail

import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.IotDeviceIconFactory
import com.dalronor.spaces.IotDeviceIdentifier
import com.dalronor.spaces.R

/**
 * One line of a spaces list: a title, optionally a status, an icon, an action button and small
 * icons; [onClick] and [onAction] run on a tap of the line or of its button.
 */
data class RowWidget(
    val title: String,
    val status: Status? = null,
    @DrawableRes val icon: Int? = null,
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null,
    val onClick: (() -> Unit)? = null,
    val miniIcons: List<MiniIconWidget> = emptyList()
)

/** A device's row in a space: icon, kind and id, status and the quick action. */
class RowWidgetFactory(
    private val resources: Resources,
    private val statusFactory: StatusFactory,
    private val quickActionFactory: QuickActionFactory,
    private val iconFactory: IotDeviceIconFactory
) {
    /**
     * The quick action is worked out once, when the row is built, so its label and request follow
     * the state the device had then.
     */
    fun create(device: IotDevice, onQuickAction: (QuickAction) -> Unit, onClick: () -> Unit): RowWidget {
        val quickAction = quickActionFactory.create(device)
        // A button handler is built only when there is a quick action, so a device of an unknown
        // kind gets a row without a button.
        return RowWidget(
            resources.getString(R.string.spaces_device_title, device.kind, device.id),
            statusFactory.create(device),
            iconFactory.create(IotDeviceIdentifier.of(device.kind)),
            quickAction?.label,
            quickAction?.let { { onQuickAction(it) } },
            onClick
        )
    }
}
