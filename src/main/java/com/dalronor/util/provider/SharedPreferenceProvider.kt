/*
 * Opens a named preference file; encrypted defaults to false.
 */
package com.dalronor.util.provider

import android.content.SharedPreferences

interface SharedPreferenceProvider {
    fun sharedPreferencesCompat(name: String, encrypted: Boolean = false): SharedPreferences
}
