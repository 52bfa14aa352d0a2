/*
 * Builds the navigation actions the locker container fires. Each pairs an action ID with a Bundle
 * of arguments, wrapped in LockerDirection so a NavController can navigate with it.
 */
package com.dalronor.locker

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * The container's actions; the Bundle keys are the argument names the destinations read.
 */
class LockerContainerFragmentDirections private constructor() {
    companion object {
        /**
         * A null iotUnit is stored as null under "iotUnit". LockerCreateBookingViewModel then
         * books within the group instead of a specific unit.
         */
        fun toLockerCreateBookingFragment(selection: LockerGroupSelection, iotUnit: IotUnit?): NavDirections =
            LockerDirection(R.id.toLockerCreateBookingFragment, bundleOf("selection" to selection, "iotUnit" to iotUnit))

        /** [end]: the booking ends once the locker is open. */
        fun toLockerOpeningFragment(iotUnit: IotUnit, end: Boolean): NavDirections =
            LockerDirection(R.id.toLockerOpeningFragment, bundleOf("iotUnit" to iotUnit, "end" to end))
    }
}

/**
 * The default empty Bundle serves actions that carry no arguments, such as the no-locker action.
 */
internal data class LockerDirection(private val id: Int, private val bundle: Bundle = Bundle()) : NavDirections {
    override fun getActionId(): Int = id

    override fun getArguments(): Bundle = bundle
}
