package com.dalronor.doors.favorites

import com.dalronor.util.provider.SharedPreferenceProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The ids of the user's favourite units, kept in the app's "favorites" preferences.
 */
class FavoritesHelper(sharedPreferenceProvider: SharedPreferenceProvider) {
    private val preferences = sharedPreferenceProvider.sharedPreferencesCompat("favorites")

    private val _favoriteIds = MutableStateFlow(preferences.getStringSet(KEY_IDS, null).orEmpty())
    val favoriteIds: StateFlow<Set<String>> = _favoriteIds

    fun toggle(unitId: String) {
        val ids = _favoriteIds.value.let { if (unitId in it) it - unitId else it + unitId }
        preferences.edit().putStringSet(KEY_IDS, ids).apply()
        _favoriteIds.value = ids
    }

    private companion object {
        const val KEY_IDS = "favorite_unit_ids"
    }
}
