/*
 * Opens named private preference files from the context. The flag does not change which file is
 * chosen, so one name gives the same preferences whether encrypted is true or false.
 */
package com.dalronor.util.provider

import android.content.Context
import android.content.SharedPreferences

/**
 * [encrypted] files are plain private preference files as well: no encrypted-preferences library
 * is in the build yet.
 */
class SharedPreferenceProviderImpl(
    private val context: Context,
    private val buildVersionProvider: BuildVersionProvider
) : SharedPreferenceProvider {
    override fun sharedPreferencesCompat(name: String, encrypted: Boolean): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
