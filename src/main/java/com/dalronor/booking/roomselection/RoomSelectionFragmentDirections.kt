/*
 * Builds the navigation action from the room list to a room's schedule, carrying the day and the
 * unit id under "localDate" and "unitId".
 */
package com.dalronor.booking.roomselection

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dalronor.booking.R
import org.threeten.bp.LocalDate

class RoomSelectionFragmentDirections private constructor() {
    companion object {
        fun toRoomScheduleFragment(localDate: LocalDate, unitId: String): NavDirections = ToRoomScheduleFragment(localDate, unitId)

        private data class ToRoomScheduleFragment(val localDate: LocalDate, val unitId: String) : NavDirections {
            override fun getActionId(): Int = R.id.to_roomScheduleFragment

            override fun getArguments(): Bundle = Bundle().apply {
                // The LocalDate goes in as a Serializable, so the receiver has to read it back
                // with a cast.
                putSerializable("localDate", localDate)
                putString("unitId", unitId)
            }
        }
    }
}
