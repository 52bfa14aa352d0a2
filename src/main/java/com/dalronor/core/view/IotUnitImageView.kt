/*
 * Shows an IoT unit's picture and its state. setIotUnit picks the drawable from the unit's
 * hardware type, and a null unit clears the image. Setting state recolours and fades the view on
 * its own, so either call may come first.
 */
package com.dalronor.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dalronor.core.R
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * A unit's image by its hardware (a gateway or a lock cylinder), tinted by the [state] of the
 * unit: green on success, red on failure, faded while it can't be used.
 */
class IotUnitImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    enum class State { Default, Success, Fail, Disabled }

    var state: State = State.Default
        set(value) {
            field = value
            // Default and Disabled clear the tint, so a disabled unit keeps its own colours.
            when (value) {
                State.Success -> setColorFilter(ContextCompat.getColor(context, R.color.success))
                State.Fail -> setColorFilter(ContextCompat.getColor(context, R.color.error))
                else -> clearColorFilter()
            }
            // An alpha of 100 out of 255 fades a disabled unit to about two fifths; every other
            // state restores full opacity.
            imageAlpha = if (value == State.Disabled) 100 else 255
        }

    fun setIotUnit(iotUnit: IotUnit?) {
        when (iotUnit?.hardwareType) {
            IotUnit.HardwareType.SB_GATEWAY -> setImageResource(R.drawable.gateway)
            IotUnit.HardwareType.BLUE_ID -> setImageResource(R.drawable.cylinder)
            null -> setImageDrawable(null)
        }
    }
}
