/*
 * Runs an OAuth login through the browser. On a fresh start with no redirect, it opens the sign-in
 * page. When a redirect comes back, either in the starting intent or through onNewIntent, it
 * covers the screen and passes the whole redirect URI to the view model. An error from the view
 * model shows a message and uncovers the screen; a success returns RESULT_OK and finishes.
 */
package com.dalronor.smartworkspace.app.activities.login.oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartworkspace.app.databinding.ActivityLoginExternalBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * OAuth login: opens the sign-in page (oAuthUrl) in the browser; the sign-in service redirects
 * back into the app (a VIEW intent with the redirect scheme), whose URI is handed to the login.
 */
class ExternalOAuthLoginActivity : AppCompatActivity() {

    private val buildConfiguration: BuildConfiguration by inject()
    private val viewModel: ExternalOAuthLoginViewModel by viewModel()
    private lateinit var binding: ActivityLoginExternalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginExternalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.errorMessage.observe(this) { event ->
            event.consume { message ->
                binding.block.visibility = View.GONE
                binding.loginError.text = message
                binding.loginError.visibility = View.VISIBLE
            }
        }
        viewModel.onSuccess.observe(this) { event ->
            event.consume {
                // Without this call the result would stay at the default RESULT_CANCELED, which
                // SingleActivity treats as a failed login.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // A redirect in the starting intent is handled at once. Otherwise the browser opens only
        // when savedInstanceState is null, so a recreated activity does not open the sign-in page
        // again.
        if (!handleRedirect(intent) && savedInstanceState == null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(buildConfiguration.oAuthUrl)))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handles a redirect delivered to the existing activity; any other intent is ignored.
        handleRedirect(intent)
    }

    private fun handleRedirect(intent: Intent?): Boolean {
        // Only a VIEW intent that carries data counts as a redirect. A null intent, another action
        // or missing data returns false.
        val redirectUri = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data ?: return false
        binding.loginError.visibility = View.GONE
        // The block view covers the screen while the login runs; an error hides it again.
        binding.block.visibility = View.VISIBLE
        viewModel.login(redirectUri.toString())
        return true
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ExternalOAuthLoginActivity::class.java)
    }
}
