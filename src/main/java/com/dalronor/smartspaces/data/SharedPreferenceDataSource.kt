/*
 * A key/value store of strings, read, written and removed by key.
 */
package com.dalronor.smartspaces.data

interface SharedPreferenceDataSource {
    fun getString(key: String): String?

    fun putString(key: String, value: String)

    fun remove(key: String)
}
