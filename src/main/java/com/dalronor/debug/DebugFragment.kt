/*
 * Debug screen that shows the device's Firebase token in a text field and navigates up when the
 * toolbar's navigation button is pressed. The view model loads the token, and the fragment binds
 * it for the lifetime of its view.
 */
package com.dalronor.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.debug.databinding.FragmentDebugBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class DebugFragment : Fragment() {

    private val viewModel: DebugViewModel by viewModel()
    private var binding: FragmentDebugBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val debugFragmentBinding = FragmentDebugBinding.inflate(inflater)

        binding = debugFragmentBinding

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.firebaseDeviceToken.observe(viewLifecycleOwner) { debugFragmentBinding.firebaseDeviceToken.setText(it) }

        debugFragmentBinding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        return debugFragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be freed.
        binding = null
    }
}
