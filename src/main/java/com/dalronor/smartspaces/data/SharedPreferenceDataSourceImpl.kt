/*
 * Wraps one SharedPreferences, fetched from the provider by name and encryption flag when the
 * object is built, and exposes get, put and remove for strings.
 */
package com.dalronor.smartspaces.data

import android.content.SharedPreferences

import com.dalronor.util.provider.SharedPreferenceProvider

class SharedPreferenceDataSourceImpl(
    name: String,
    sharedPreferenceProvider: SharedPreferenceProvider,
    encrypted: Boolean
) : SharedPreferenceDataSource {
    private val sharedPreferences: SharedPreferences = sharedPreferenceProvider.sharedPreferencesCompat(name, encrypted)

    /**
     * Returns null when the key is absent, because null is the default passed in.
     */
    override fun getString(key: String): String? =
        sharedPreferences.getString(key, null)

    /**
     * apply updates memory at once and writes to disk in the background, without reporting
     * failure.
     */
    override fun putString(key: String, value: String) =
        sharedPreferences.edit()
            .putString(key, value)
            .apply()

    override fun remove(key: String) {
        sharedPreferences.edit()
            .remove(key)
            .apply()
    }
}
