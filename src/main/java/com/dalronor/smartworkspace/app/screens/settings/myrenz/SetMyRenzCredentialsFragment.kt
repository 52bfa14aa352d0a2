/*
 * Edits the stored MyRenz credentials. The saved username and password fill the two fields
 * whenever the view model publishes them. The save button hands the current field texts to the
 * view model and then leaves the screen.
 */
package com.dalronor.smartworkspace.app.screens.settings.myrenz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.smartworkspace.app.databinding.FragmentSetMyrenzCredentialsBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetMyRenzCredentialsFragment : Fragment() {

    private val viewModel: SetMyRenzCredentialsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSetMyrenzCredentialsBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        viewModel.usernameLiveData.observe(viewLifecycleOwner) { binding.username.setText(it) }
        viewModel.passwordLiveData.observe(viewLifecycleOwner) { binding.password.setText(it) }
        binding.saveMyrenzCredentials.setOnClickListener {
            viewModel.saveCredentials(binding.username.text.toString(), binding.password.text.toString())
            // Navigation up follows the save call at once; this screen neither waits for nor shows
            // any result of the save.
            findNavController().navigateUp()
        }
        return binding.root
    }
}
