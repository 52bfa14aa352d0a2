/*
 * Shows that a locker booking ended and offers to book the same locker again. The locker arrives
 * in the argument bundle; the button builds a group selection from it and opens the create-booking
 * screen with both.
 */
package com.dalronor.locker.delete

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.LockerGroupSelection
import com.dalronor.locker.R
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * The booking of the locker "iotUnit" has ended; "Book again" books that locker once more.
 */
class LockerBookingDeletedFragment : Fragment(R.layout.frag_locker_booking_deleted) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the bundle or the locker is missing, so every navigation to this screen must
        // pass the locker.
        val locker = requireArguments().getParcelable<IotUnit>("iotUnit")!!
        view.findViewById<View>(R.id.bookAgain).setOnClickListener {
            // A locker without a parent group is offered as a group of its own unit id.
            val group = LockerGroupSelection(locker.parentId ?: locker.unitId, locker.displayName)
            findNavController().navigate(R.id.to_lockerCreateBookingFragment, bundleOf("selection" to group, "iotUnit" to locker))
        }
    }
}
