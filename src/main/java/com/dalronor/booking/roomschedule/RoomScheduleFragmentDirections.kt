/*
 * Builds the navigation action from a room's schedule to the door-opening screen. The action's
 * argument bundle carries the openable and the unit id under the keys "openable" and "unitId".
 */
package com.dalronor.booking.roomschedule

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dalronor.booking.R
import com.dalronor.smartspaces.sdk.model.Openable

class RoomScheduleFragmentDirections private constructor() {
    companion object {
        fun toOpenDoorFragment(openable: Openable, unitId: String): NavDirections = ToOpenDoorFragment(openable, unitId)

        /**
         * As a data class, two actions with the same openable and unit id compare equal.
         */
        private data class ToOpenDoorFragment(val openable: Openable, val unitId: String) : NavDirections {
            override fun getActionId(): Int = R.id.to_openDoorFragment

            override fun getArguments(): Bundle = Bundle().apply {
                putParcelable("openable", openable)
                putString("unitId", unitId)
            }
        }
    }
}
