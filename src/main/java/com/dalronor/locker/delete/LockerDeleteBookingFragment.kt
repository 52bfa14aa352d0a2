/*
 * Has no logic of its own: the Koin-provided view model ends the booking, and the fragment only
 * follows the navigation targets it emits.
 */
package com.dalronor.locker.delete

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Ends the user's locker booking, then shows that it ended (or the error).
 */
class LockerDeleteBookingFragment : Fragment(R.layout.frag_locker_delete_booking) {

    private val viewModel: LockerDeleteBookingViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed with the view lifecycle, so emits stop reaching navigation once the view is
        // destroyed; an event that yields null navigates nowhere.
        viewModel.navigation.observe(viewLifecycleOwner) { event ->
            event.getOrNull()?.let { findNavController().navigate(it) }
        }
    }
}
