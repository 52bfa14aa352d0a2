/*
 * Shows a locker selection screen with two panels, one for an available locker and one for none,
 * and shows whichever one the view model's visibility state picks. Buttons on these panels
 * navigate either to booking creation or to locker group selection. The view model gets a result
 * holder that is looked up by key. The binding is stored only while the view exists and is cleared
 * in onDestroyView.
 */
package com.dalronor.locker.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dalronor.core.view.ViewModelResult
import com.dalronor.core.view.ViewModelResultFragment
import com.dalronor.core.view.lazyResult
import com.dalronor.locker.LockerContainerFragmentDirections
import com.dalronor.locker.R
import com.dalronor.locker.databinding.FragLockerSelectionBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LockerSelectionFragment : Fragment(), ViewModelResultFragment {

    private val userSelectionResult: ViewModelResult<LockerSelectionResult> by lazyResult("locker_user_selection")

    /**
     * Koin passes the result holder into the view model's constructor parameters.
     */
    private val viewModel: LockerSelectionViewModel by viewModel {
        parametersOf(userSelectionResult)
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragLockerSelectionBinding? = null

    private fun visibilityObserver(bind: FragLockerSelectionBinding): Observer<LockerSelectionViewModel.Visibility> {
        // Each panel is visible only for its matching state, and any other Visibility value hides
        // both.
        return Observer { visibility ->
            val isNotAvailableVisible = visibility is LockerSelectionViewModel.Visibility.ShowUnavailable
            val isAvailableVisible = visibility is LockerSelectionViewModel.Visibility.ShowAvailable

            bind.lockerAvailable.root.visibility = if (isAvailableVisible) View.VISIBLE else View.GONE
            bind.noLockerAvailable.root.visibility = if (isNotAvailableVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The local val shadows the field, so the listeners below use a non-null reference.
        val binding = FragLockerSelectionBinding.inflate(inflater).also {
            binding = it
        }

        binding.lockerAvailable.giveMeALocker.setOnClickListener {
            // Taps do nothing while the view model has no selection.
            val selection = viewModel.selection ?: return@setOnClickListener
            findNavController().navigate(LockerContainerFragmentDirections.toLockerCreateBookingFragment(selection, null))
        }

        binding.lockerAvailable.notTheRightLocker.setOnClickListener {
            findNavController().navigate(R.id.toLockerGroupSelectionFragment)
        }

        binding.noLockerAvailable.tryOtherLockersButton.setOnClickListener {
            findNavController().navigate(R.id.toLockerGroupSelectionFragment)
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.unitName.observe(viewLifecycleOwner) { name ->
            binding.lockerAvailable.unitName.text = name
        }

        viewModel.visibility.observe(viewLifecycleOwner, visibilityObserver(binding))

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference because the fragment can outlive its view.
        binding = null
    }
}
