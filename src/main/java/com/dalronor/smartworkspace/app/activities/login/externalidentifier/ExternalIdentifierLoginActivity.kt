/*
 * Lets a user sign in by typing an identifier. The login button passes the text to the view model,
 * and its progress, error and state streams drive the progress bar, the error label and the
 * closing of the screen. The result starts as canceled and becomes OK only when the state reports
 * success. getResult turns that code back into a LoginResult for a caller that used
 * startForResult.
 */
package com.dalronor.smartworkspace.app.activities.login.externalidentifier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalronor.core.BuildConfiguration
import com.dalronor.smartworkspace.app.activities.login.LoginResult
import com.dalronor.smartworkspace.app.databinding.ActivityLoginExternalIdentifierBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ExternalIdentifierLoginActivity : AppCompatActivity() {

    private val buildConfiguration: BuildConfiguration by inject()
    private val viewModel: ExternalIdentifierLoginViewModel by viewModel()
    private var binding: ActivityLoginExternalIdentifierBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewBinding = ActivityLoginExternalIdentifierBinding.inflate(layoutInflater).apply {
            binding = this
            // Prefills the field only when the configured test token has at least one
            // non-whitespace character.
            if (!buildConfiguration.testToken.isBlank()) {
                externalIdentifierTextInputEditText.setText(buildConfiguration.testToken)
            }
            loginButton.setOnClickListener {
                val identifier = externalIdentifierTextInputEditText.text.toString()
                viewModel.externalLogin(identifier)
            }
        }

        viewModel.showProgress.observe(this) { showProgress ->
            viewBinding.progress.visibility = if (showProgress) View.VISIBLE else View.GONE
        }
        // Errors arrive wrapped in an event and are shown through consume; once visible, the label
        // stays visible because nothing here hides it again.
        viewModel.showError.observe(this) { event ->
            event.consume { errorMessage ->
                viewBinding.loginError.setText(errorMessage)
                viewBinding.loginError.visibility = View.VISIBLE
            }
        }
        viewModel.state.observe(this) { event ->
            val maybeState = event.getOrNull()
            // Any other state, or an event holding no value, leaves the screen open.
            if (maybeState == ExternalIdentifierLoginViewModel.State.Successful) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        setContentView(viewBinding.root)
        // Set after wiring, so leaving by back yields RESULT_CANCELED, which getResult reads as
        // FAILED.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears only the field; the observers above captured viewBinding directly.
        binding = null
    }

    companion object {
        private const val REQUEST_CODE_LOGIN = 6

        internal fun createIntent(context: Context): Intent {
            return Intent(context, ExternalIdentifierLoginActivity::class.java)
        }

        /**
         * RESULT_OK gives SUCCESSFUL, and RESULT_CANCELED gives FAILED; any other code, such as 5,
         * also gives FAILED and is logged.
         */
        fun getResult(resultCode: Int): LoginResult {
            return when (resultCode) {
                Activity.RESULT_OK -> LoginResult.SUCCESSFUL
                Activity.RESULT_CANCELED -> LoginResult.FAILED
                else -> {
                    Timber.d("unknown result code: $resultCode")
                    LoginResult.FAILED
                }
            }
        }

        /**
         * Starts the screen with request code 6, which the caller's onActivityResult receives.
         */
        fun startForResult(activity: Activity) {
            activity.startActivityForResult(createIntent(activity), REQUEST_CODE_LOGIN)
        }
    }
}
