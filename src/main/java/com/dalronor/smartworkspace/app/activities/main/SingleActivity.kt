/*
 * Hosts the main navigation and the bottom tabs, and starts the login, PIN and permission screens
 * that SingleViewModel's gate asks for. On first creation it makes the first configured tab the
 * start destination and replays a deep link. After that, tab taps go to the view model, and
 * destination changes come back to show or hide the tabs and check the matching item. The set of
 * non-empty tabs adds or removes badges. Login screens are started for a result, and a failed
 * login closes the app while the gate still asks for a login.
 */
package com.dalronor.smartworkspace.app.activities.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.LoginType
import com.dalronor.core.Navigator
import com.dalronor.smartworkspace.app.activities.login.LoginResult
import com.dalronor.smartworkspace.app.activities.login.externalidentifier.ExternalIdentifierLoginActivity
import com.dalronor.smartworkspace.app.activities.login.internal.LoginUsernameActivity
import com.dalronor.smartworkspace.app.activities.login.oauth.ExternalOAuthLoginActivity
import com.dalronor.smartworkspace.app.activities.permission.PermissionActivity
import com.dalronor.smartworkspace.app.activities.pin.PinActivity
import com.dalronor.smartworkspace.app.databinding.SingleActivityBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The launcher: the tabs of the configuration over one navigation host, behind the login, PIN
 * and permission gates, each its own activity.
 */
class SingleActivity : AppCompatActivity(), NavGraphProvider {

    private val navigator: Navigator by inject()
    private val viewModel: SingleViewModel by viewModel { parametersOf(this, this) }
    private lateinit var binding: SingleActivityBinding
    private lateinit var navHostFragment: NavHostFragment
    /**
     * The last gate acted on, so that the same gate emitted again does not start its screen a
     * second time in this activity instance.
     */
    private var shownGate: SingleViewModel.Gate? = null

    override fun getNavController(): NavController = navHostFragment.navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SingleActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reuses the host that the fragment manager restored after recreation. Only when there is
        // none is a new one created, and commitNow attaches it at once so that its navController
        // can be used on the next line.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment?
            ?: NavHostFragment.create(R.navigation.nav_graph).also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.navHostContainer, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        val navController = navHostFragment.navController
        // Only on first creation; a restored controller keeps its own graph and back stack.
        if (savedInstanceState == null) {
            // The first tab of the configuration is the start.
            navController.graph = navController.graph.apply { startDestination = viewModel.tabs.first().destinationId }
            // Setting the graph again drops the deep link (a notification's) that the first one handled.
            navController.handleDeepLink(intent)
        }

        with(binding.bottomTabs.menu) {
            // Each menu item's id is its tab's destination id, which the selection listener, the
            // destination listener and the badge code use to find the tab again.
            viewModel.tabs.forEach { tab ->
                add(0, tab.destinationId, 0, tab.getDisplayName(this@SingleActivity)).setIcon(tab.drawableResId)
            }
        }
        // The selected tab is passed to the view model. Returning true lets the item show as
        // selected.
        binding.bottomTabs.setOnItemSelectedListener { item ->
            viewModel.tabs.firstOrNull { it.destinationId == item.itemId }?.let { viewModel.onTabSelected(it) }
            true
        }
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val isTab = viewModel.onDestinationChanged(destination)
            binding.bottomTabs.visibility = if (isTab) View.VISIBLE else View.GONE
            // Walks from the destination up through its parent graphs, so a screen nested inside a
            // tab's graph still checks that tab. If no tab contains the destination, the checked
            // item stays as it was.
            viewModel.tabs.firstOrNull { tab -> generateSequence(destination) { it.parent }.any { it.id == tab.destinationId } }
                ?.let { binding.bottomTabs.menu.findItem(it.destinationId).isChecked = true }
        }
        // A badge is created for each marked tab and removed from every other tab, so a tab that
        // becomes empty loses its badge.
        viewModel.nonEmptyIcons.observe(this) { marked ->
            viewModel.tabs.forEach { tab ->
                if (tab in marked) binding.bottomTabs.getOrCreateBadge(tab.destinationId) else binding.bottomTabs.removeBadge(tab.destinationId)
            }
        }
        binding.settings.setOnClickListener { navigator.toSettingsFragment(navController) }
        binding.qrcode.visibility = if (viewModel.isQrCodeEnabled) View.VISIBLE else View.GONE

        // The loading view follows every emission, but a gate's screen starts only when the gate
        // differs from the last one acted on.
        viewModel.gate.observe(this) { gate ->
            binding.loading.visibility = if (gate == SingleViewModel.Gate.Loading) View.VISIBLE else View.GONE
            if (gate != shownGate) {
                shownGate = gate
                show(gate)
            }
        }
    }

    private fun show(gate: SingleViewModel.Gate) {
        when (gate) {
            is SingleViewModel.Gate.Login -> when (gate.loginType) {
                // Internal and OAuth logins use REQUEST_CODE_LOGIN. The token login starts itself
                // with its own request code, which onActivityResult also handles.
                LoginType.Internal -> startActivityForResult(LoginUsernameActivity.createIntent(this), REQUEST_CODE_LOGIN)
                LoginType.External.Token -> ExternalIdentifierLoginActivity.startForResult(this)
                LoginType.External.OAuth -> startActivityForResult(ExternalOAuthLoginActivity.createIntent(this), REQUEST_CODE_LOGIN)
            }
            is SingleViewModel.Gate.Pin -> startActivity(PinActivity.createIntent(this, gate.mode))
            SingleViewModel.Gate.Permission -> startActivity(PermissionActivity.createIntent(this))
            // Loading and None start no screen; the gate observer shows the loading view.
            SingleViewModel.Gate.Loading, SingleViewModel.Gate.None -> Unit
        }
    }

    /**
     * Leaving a login without logging in leaves the app.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the login screens are handled here.
        if (requestCode == REQUEST_CODE_LOGIN || requestCode == REQUEST_CODE_TOKEN_LOGIN) {
            // The token login maps its own result code. The other logins map RESULT_OK to success
            // and any other code, including the result of going back, to failure.
            val result = if (requestCode == REQUEST_CODE_TOKEN_LOGIN) {
                ExternalIdentifierLoginActivity.getResult(resultCode)
            } else if (resultCode == Activity.RESULT_OK) LoginResult.SUCCESSFUL else LoginResult.FAILED
            // A failed result closes the app only while the gate still asks for a login; once the
            // gate has moved on, the result is ignored.
            if (result == LoginResult.FAILED && viewModel.gate.value is SingleViewModel.Gate.Login) {
                finish()
            }
        }
    }

    private companion object {
        /**
         * onActivityResult ignores any request code other than these two.
         */
        const val REQUEST_CODE_LOGIN = 5
        /** ExternalIdentifierLoginActivity's own request code. */
        const val REQUEST_CODE_TOKEN_LOGIN = 6
    }
}
