/*
 * Stores one PIN string under the key "pin" in its own preferences store; writes and removals use
 * apply, so they take effect in memory at once and reach disk asynchronously.
 */
package com.dalronor.smartworkspace.app.activities.pin

import android.content.SharedPreferences
import com.dalronor.util.provider.SharedPreferenceProvider

class AuthorizationPinDataSourceImpl(sharedPreferenceProvider: SharedPreferenceProvider) : AuthorizationPinDataSource {
    private val sharedPreferences: SharedPreferences = sharedPreferenceProvider.sharedPreferencesCompat("pin-device-protection", true)

    /**
     * Returns null when no PIN has been saved or after it was removed.
     */
    override fun getPin(): Pin? = sharedPreferences.getString("pin", null)?.let(::Pin)

    override fun put(pin: Pin) {
        with(sharedPreferences.edit()) {
            putString("pin", pin.value)
            apply()
        }
    }

    override fun removePin() {
        with(sharedPreferences.edit()) {
            remove("pin")
            apply()
        }
    }

    companion object
}
