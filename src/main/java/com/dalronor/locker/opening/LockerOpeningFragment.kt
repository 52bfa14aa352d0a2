/*
 * Reacts to the view model's opening responses to leave the opening screen. The locker goes from
 * the arguments into the view model; success either pops back or moves on to ending the booking,
 * and failure opens the error screen with the Open step.
 */
package com.dalronor.locker.opening

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.LockerNavigationGraphDirections
import com.dalronor.locker.R
import com.dalronor.locker.error.LockerErrorFragment
import com.dalronor.response.Response
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Opens the locker "iotUnit"; then back to the tab, or on to ending the booking when "end" is set.
 */
class LockerOpeningFragment : Fragment(R.layout.frag_locker_opening) {

    private val viewModel: LockerOpeningViewModel by viewModel {
        // A missing locker key is passed on as null; requireArguments throws only when there is no
        // bundle at all.
        parametersOf(requireArguments().getParcelable("iotUnit"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.opening.observe(viewLifecycleOwner) { response ->
            val navController = findNavController()
            // Any other status, such as one still running, is ignored until a final one arrives.
            when (response.status) {
                Response.Status.SUCCESS ->
                    if (requireArguments().getBoolean("end")) navController.navigate(R.id.to_lockerEndingFragment)
                    else navController.popBackStack()
                Response.Status.FAIL ->
                    navController.navigate(LockerNavigationGraphDirections.toLockerError(LockerErrorFragment.Arguments.Open))
                else -> Unit
            }
        }
    }
}
