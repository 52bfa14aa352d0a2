/*
 * Shows an error message and one button whose action depends on how the fragment was placed. The
 * view model receives the failed step from the bundle, Load when there is none, and maps it to a
 * message; the button either calls retry or pops the back stack.
 */
package com.dalronor.locker.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.locker.databinding.FragLockerErrorBinding
import com.dalronor.locker.retry
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The error, with "Retry": as a part of the tab (no arguments) the tab loads again; as a screen of
 * its own (argument "arguments": what failed) it goes back to the tab.
 */
class LockerErrorFragment : Fragment() {

    /**
     * The failed step, passed as a serializable argument and used only to choose the message.
     */
    enum class Arguments { Load, Open, Delete }

    private val viewModel: LockerErrorViewModel by viewModel {
        parametersOf(arguments?.getSerializable("arguments") ?: Arguments.Load)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragLockerErrorBinding.inflate(inflater, container, false)
        viewModel.message.observe(viewLifecycleOwner) { binding.lockerErrorText.setText(it) }
        binding.lockerErrorButton.setOnClickListener {
            // Tests the whole bundle, not the key: any arguments at all make this a screen of its
            // own that goes back.
            if (arguments == null) retry() else findNavController().popBackStack()
        }
        return binding.root
    }
}
