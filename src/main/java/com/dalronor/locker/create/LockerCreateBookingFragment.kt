/*
 * Hosts the booking screen. The view model is created from the fragment's "selection" and
 * "iotUnit" arguments, and each navigation event it emits goes to the NavController.
 */
package com.dalronor.locker.create

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Books a locker of the chosen group (argument "selection"), or the locker "iotUnit" again.
 */
class LockerCreateBookingFragment : Fragment(R.layout.frag_locker_create_booking) {

    private val viewModel: LockerCreateBookingViewModel by viewModel {
        // requireArguments() throws when the fragment has no arguments; the keys match those
        // written by LockerContainerFragmentDirections.
        parametersOf(requireArguments().getSerializable("selection"), requireArguments().getParcelable("iotUnit"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner ties the subscription to the view; null events,
        // emitted for statuses other than success or failure, are skipped.
        viewModel.navigate.observe(viewLifecycleOwner) { event ->
            event?.consume { findNavController().navigate(it) }
        }
    }
}
