/*
 * Stores the intercom call-notification switch as a Boolean in a SharedPreferences file from the
 * provider, reading the stored value on every access.
 */
package com.dalronor.intercom.repository.setting

import android.content.SharedPreferences
import com.dalronor.util.provider.SharedPreferenceProvider

/**
 * Keeps the switch in the "intercom" preferences; calls are announced until it is turned off.
 */
class IntercomSettingRepositoryImpl(
    sharedPreferenceProvider: SharedPreferenceProvider
) : IntercomSettingRepository {

    private val sharedPreferences: SharedPreferences =
        sharedPreferenceProvider.sharedPreferencesCompat("intercom")

    override var isIntercomNotificationEnabled: Boolean
        get() = sharedPreferences.getBoolean("call_notifications", true)
        set(value) {
            // apply() writes to disk in the background, but the in-memory value changes at once,
            // so a read right after the set already sees it.
            sharedPreferences.edit().putBoolean("call_notifications", value).apply()
        }
}
