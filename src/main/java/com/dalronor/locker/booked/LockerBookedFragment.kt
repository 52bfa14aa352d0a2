/*
 * Displays a booked locker's unit and locker names from a Koin-provided view model, forwards both
 * open buttons to it, and navigates to each action it emits. The binding field exists only between
 * onCreateView and onDestroyView.
 */
package com.dalronor.locker.booked

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.databinding.FragLockerBookedBinding
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LockerBookedFragment : Fragment() {

    private var binding: FragLockerBookedBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The local binding is non-null, so the observers and listeners below capture it instead
        // of reading the nullable field.
        val binding = FragLockerBookedBinding.inflate(inflater).also { this.binding = it }
        val viewModel = getViewModel<LockerBookedViewModel>()
        // Observing with viewLifecycleOwner detaches these observers when the view is destroyed,
        // so a recreated view does not get duplicates.
        viewModel.navigate.observe(viewLifecycleOwner) { it ->
            it.consume { action ->
                findNavController().navigate(action)
            }
        }
        viewModel.unitName.observe(viewLifecycleOwner) {
            binding.unitName.text = it
        }
        viewModel.lockerName.observe(viewLifecycleOwner) {
            binding.lockerName.text = it
        }
        binding.openAndEndButton.setOnClickListener {
            viewModel.openAndEnd()
        }
        binding.openAndKeepButton.setOnClickListener {
            viewModel.openAndKeep()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment itself may remain,
        // such as on the back stack.
        binding = null
    }

}
