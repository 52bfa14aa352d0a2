/*
 * Saves or removes the user id under one fixed key in the wrapped string store. Clearing affects
 * only that key.
 */
package com.dalronor.smartspaces.data.user

import com.dalronor.smartspaces.data.SharedPreferenceDataSource

class SharedPreferenceUserIdDataSource(
    private val sharedPreferenceDataSource: SharedPreferenceDataSource
) : UserIdDataSource {
    override fun clear() {
        sharedPreferenceDataSource.remove("key_userid")
    }

    override fun putUserId(userId: String) {
        sharedPreferenceDataSource.putString("key_userid", userId)
    }
}
