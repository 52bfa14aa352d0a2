/*
 * Navigation actions from my bookings: one action without arguments to room selection, using
 * R.id.to_roomSelectionFragment.
 */
package com.dalronor.booking.mybookings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dalronor.booking.R

class MyBookingsFragmentDirections private constructor() {
    companion object {
        fun toRoomSelectionFragment(): NavDirections = ActionOnlyNavDirections(R.id.to_roomSelectionFragment)
    }
}
