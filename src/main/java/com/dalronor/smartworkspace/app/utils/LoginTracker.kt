/*
 * Watches the user manager's status and compares each Ready or NotLoggedIn against the flag kept
 * in preferences, logging and storing only a change; other statuses are ignored. The observer is
 * tied to the lifecycle owner, so statuses are seen only while it is started.
 */
package com.dalronor.smartworkspace.app.utils

import androidx.lifecycle.LifecycleOwner
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.util.provider.SharedPreferenceProvider
import timber.log.Timber

/**
 * Logs each login and logout once, across process restarts (the last state is kept in the
 * "login-tracker" preferences), while the lifecycle is started.
 */
class LoginTracker(
    smartSpacesSdk: SmartSpacesSdk,
    lifecycleOwner: LifecycleOwner,
    sharedPreferenceProvider: SharedPreferenceProvider
) {
    private val preferences = sharedPreferenceProvider.sharedPreferencesCompat("login-tracker")

    init {
        smartSpacesSdk.userManager.statusLiveData.observe(lifecycleOwner) { status ->
            val loggedIn = when (status) {
                UserManager.Status.Ready -> true
                is UserManager.Status.NotLoggedIn -> false
                else -> return@observe
            }
            // With no stored flag the default is false. A first run that starts logged out
            // therefore logs nothing, while one that starts Ready logs a login.
            if (loggedIn != preferences.getBoolean(KEY_LOGGED_IN, false)) {
                preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply()
                if (loggedIn) Timber.i("user logged in") else Timber.i("user logged out: $status")
            }
        }
    }

    private companion object {
        const val KEY_LOGGED_IN = "logged_in"
    }
}
