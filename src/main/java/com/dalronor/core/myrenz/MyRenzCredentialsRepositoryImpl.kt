/*
 * Stores a username and password pair in one preferences file. Reads fall back to an empty string
 * when a key is absent, and updateCredentials writes both values together.
 */
package com.dalronor.core.myrenz

import android.content.SharedPreferences
import com.dalronor.util.provider.SharedPreferenceProvider

/**
 * Keeps the credentials in the encrypted "myrenz_credentials" preferences; empty until set.
 */
internal class MyRenzCredentialsRepositoryImpl(
    sharedPreferenceProvider: SharedPreferenceProvider
) : MyRenzCredentialsRepository {

    private val sharedPreferences: SharedPreferences =
        sharedPreferenceProvider.sharedPreferencesCompat("myrenz_credentials", true)

    override val username: String
        get() = sharedPreferences.getString("username", null) ?: ""

    override val password: String
        get() = sharedPreferences.getString("password", null) ?: ""

    override fun updateCredentials(username: String, password: String) {
        // With apply, the in-memory values change at once and the disk write finishes later; both
        // keys go in one edit.
        sharedPreferences.edit()
            .putString("username", username)
            .putString("password", password)
            .apply()
    }
}
