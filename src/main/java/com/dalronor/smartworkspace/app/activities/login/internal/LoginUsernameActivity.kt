/*
 * Shows the username and password form, passes each tap to UsernameViewModel, and shows its
 * progress, error and success on screen. The result starts as RESULT_CANCELED and becomes
 * RESULT_OK only after a successful login; that is how SingleActivity tells the two apart.
 */
package com.dalronor.smartworkspace.app.activities.login.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartworkspace.app.databinding.ActivityLoginUsernameBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Username and password login. Finishes with RESULT_OK once logged in.
 */
class LoginUsernameActivity : AppCompatActivity() {

    private val buildConfiguration: BuildConfiguration by inject()
    private val viewModel: UsernameViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLoginUsernameBinding.inflate(layoutInflater)
        with(binding) {
            // Fills the fields in advance with the configured test credentials.
            usernameInput.setText(buildConfiguration.testUser)
            passwordInput.setText(buildConfiguration.testPassword)
            loginButton.setOnClickListener {
                // The previous error is hidden before a new attempt; the view model shows an error
                // again if this attempt fails too.
                loginError.visibility = View.GONE
                viewModel.login(usernameInput.text.toString(), passwordInput.text.toString())
            }
        }
        viewModel.showProgress.observe(this) { showProgress ->
            binding.blockingProgressBar.visibility = if (showProgress) View.VISIBLE else View.GONE
        }
        // The error is a string resource id, so setText(Int) looks up the text.
        viewModel.showError.observe(this) { event ->
            event.consume { errorMessage ->
                binding.loginError.setText(errorMessage)
                binding.loginError.visibility = View.VISIBLE
            }
        }
        viewModel.onSuccess.observe(this) { event ->
            event.consume {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        setContentView(binding.root)
        // The default result: leaving without logging in reports canceled, which SingleActivity
        // treats as a failed login. A success replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, LoginUsernameActivity::class.java)
    }
}
