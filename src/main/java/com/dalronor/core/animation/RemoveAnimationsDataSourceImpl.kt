/*
 * Persists the app's own remove-animations flag as a boolean in the "animations" preferences,
 * reading false when nothing was stored.
 */
package com.dalronor.core.animation

import android.content.SharedPreferences
import com.dalronor.util.provider.SharedPreferenceProvider

internal class RemoveAnimationsDataSourceImpl(
    sharedPreferenceProvider: SharedPreferenceProvider
) : RemoveAnimationsDataSource {

    private val sharedPreferences: SharedPreferences =
        sharedPreferenceProvider.sharedPreferencesCompat("animations")

    override fun removeAnimations(): Boolean =
        sharedPreferences.getBoolean("enable_animations", false)

    override fun setRemoveAnimations(removeAnimations: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("enable_animations", removeAnimations)
        // apply writes to disk asynchronously, but the new value is visible to removeAnimations
        // right away.
        editor.apply()
    }

    companion object
}
