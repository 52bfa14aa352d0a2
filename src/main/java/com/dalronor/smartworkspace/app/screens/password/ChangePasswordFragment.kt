/*
 * Binds the change-password form to ChangePasswordViewModel. Every edit of the three fields is
 * pushed to the view model, which alone decides whether the button is enabled and whether the
 * progress indicator shows. Submitting by the button or by the keyboard's Go action on the
 * confirmation field calls the same changePassword. Results come back as one-off events handled
 * through consume: an error message, a request to hide the keyboard, and success, which leaves the
 * screen.
 */
package com.dalronor.smartworkspace.app.screens.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dalronor.core.view.onImeGo
import com.dalronor.core.view.setVisibility
import com.dalronor.smartworkspace.app.databinding.FragChangePasswordBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordFragment : Fragment() {

    private val viewModel: ChangePasswordViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragChangePasswordBinding.inflate(inflater, container, false)
        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        // The whole text is sent on each change, so the view model always holds each field's
        // current value.
        binding.currentPassword.doAfterTextChanged { viewModel.setCurrentPassword(it.toString()) }
        binding.newPassword.doAfterTextChanged { viewModel.setNewPassword(it.toString()) }
        binding.newPasswordConfirmation.doAfterTextChanged { viewModel.setNewPasswordConfirmation(it.toString()) }
        binding.newPasswordConfirmation.onImeGo { viewModel.changePassword() }
        binding.changePasswordButton.setOnClickListener { viewModel.changePassword() }

        viewModel.isPasswordChangeButtonEnabled.observe(viewLifecycleOwner) { binding.changePasswordButton.isEnabled = it }
        viewModel.progressIndicatorVisibility.observe(viewLifecycleOwner) { binding.progressIndicator.setVisibility(it) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { event ->
            event.consume {
                binding.changePasswordError.text = it
                // Once shown, the error line stays visible and holds the latest message.
                binding.changePasswordError.visibility = View.VISIBLE
            }
        }
        viewModel.onHideKeyboard.observe(viewLifecycleOwner) { event ->
            event.consume {
                // With no input method manager the call is skipped and the keyboard is left as it
                // is.
                requireContext().getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(binding.root.windowToken, 0)
            }
        }
        viewModel.onPasswordChangeSuccessful.observe(viewLifecycleOwner) { event ->
            event.consume { findNavController().navigateUp() }
        }
        return binding.root
    }
}
