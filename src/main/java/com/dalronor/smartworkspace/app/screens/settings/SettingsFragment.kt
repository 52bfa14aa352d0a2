/*
 * Builds the settings screen from SettingsViewModel: which rows are visible, their texts, the
 * version line and the remove-animations switch all follow view-model data observed for the view's
 * lifetime. Taps either navigate directly, open a mail chooser, or go to the view model. The view
 * model answers through events: a link to open in the in-app web view, a message to show, or a
 * request to clear navigation. An Intercom row is added only when the build configuration enables
 * it.
 */
package com.dalronor.smartworkspace.app.screens.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.message.MessagePresenter
import com.dalronor.core.view.setVisibility
import com.dalronor.intercom.ui.settings.IntercomSettingsView
import com.dalronor.smartworkspace.app.databinding.FragmentSettingsBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment() {

    private val viewModel: SettingsViewModel by viewModel()
    private val buildConfiguration: BuildConfiguration by inject()
    private val messagePresenter: MessagePresenter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        val navController = findNavController()
        binding.toolbar.setNavigationOnClickListener { navController.navigateUp() }
        with(viewModel) {
            // Each call ties one row's visibility, and, where a third argument is given, its text,
            // to the view model's data.
            show(showUsername, binding.username, username)
            show(showEmail, binding.email, email)
            show(showChangePassword, binding.changePassword)
            show(showMyRenz, binding.myRenzCredentials)
            show(showFeedback, binding.feedback)
            show(showDebugButtonLiveData, binding.debug)
            show(showLinkText1, binding.link1, linkText1)
            show(showLinkText2, binding.link2, linkText2)
            show(showLinkText3, binding.link3, linkText3)
            // The version line is the localized label followed by the view model's version name.
            versionName.observe(viewLifecycleOwner) { binding.version.text = "${getString(R.string.label_version)} $it" }
            showLink.observe(viewLifecycleOwner) { event ->
                event.consume { navController.navigate(R.id.webViewFragment, bundleOf("url" to it)) }
            }
            showMessageLiveData.observe(viewLifecycleOwner) { event -> event.consume { messagePresenter.show(it, binding.root) } }
            clearNavigation.observe(viewLifecycleOwner) { event ->
                // The whole back stack goes; the first tab starts afresh.
                val clear = NavOptions.Builder().setPopUpTo(navController.graph.id, true).build()
                event.consume { navController.navigate(navController.graph.startDestination, null, clear) }
            }
            removeAnimationsLiveData.observe(viewLifecycleOwner) {
                // Enabled and checked come from two separate flags, so a disabled switch still
                // shows the stored choice.
                binding.removeAnimationsComposeView.isEnabled = it.systemSettingsRemoveAnimationsEnabled
                binding.removeAnimationsComposeView.isChecked = it.removeAnimationsSetting
            }
        }
        // A click, unlike a change, comes from the user only.
        binding.removeAnimationsComposeView.setOnClickListener {
            // The value passed is whatever checked state the switch shows when the click arrives.
            viewModel.onRemoveAnimationsSwitchChanged(binding.removeAnimationsComposeView.isChecked)
        }
        binding.changePassword.setOnClickListener { navController.navigate(SettingsFragmentDirections.toChangePasswordFragment()) }
        binding.myRenzCredentials.setOnClickListener { navController.navigate(SettingsFragmentDirections.toSetMyRenzCredentialsFragment()) }
        binding.debug.setOnClickListener { navController.navigate(SettingsFragmentDirections.toDebugFragment()) }
        binding.link1.setOnClickListener { viewModel.onLink1Clicked() }
        binding.link2.setOnClickListener { viewModel.onLink2Clicked() }
        binding.link3.setOnClickListener { viewModel.onLink3Clicked() }
        // A tap on the about row asks the view model for debug mode; the debug row's visibility
        // follows showDebugButtonLiveData.
        binding.about.setOnClickListener { viewModel.requestDebugMode() }
        binding.logout.setOnClickListener { viewModel.logout() }
        binding.feedback.setOnClickListener {
            // ACTION_SENDTO with a mailto address limits the offer to mail apps, and the chooser
            // lets the user pick one each time.
            val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${buildConfiguration.feedbackEmail}"))
            startActivity(Intent.createChooser(mail, getString(R.string.label_feedback)))
        }
        if (buildConfiguration.isIntercomEnabled) {
            val list = binding.scrollViewLinearlayout
            // Inserting at the logout row's index places the Intercom settings directly above
            // logout.
            list.addView(IntercomSettingsView(requireContext()), list.indexOfChild(binding.logout))
        }
        return binding.root
    }

    /**
     * Observes with the view's lifecycle owner, so the bindings end with the view. A null text
     * LiveData leaves the view's text as the layout set it.
     */
    private fun show(visible: LiveData<Boolean>, view: TextView, text: LiveData<out String?>? = null) {
        visible.observe(viewLifecycleOwner) { view.setVisibility(it) }
        text?.observe(viewLifecycleOwner) { view.text = it }
    }
}
