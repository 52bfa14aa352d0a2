/*
 * Abstracts fetching and deleting the messaging device token, each returning a Result.
 */
package com.dalronor.core.firebase

import com.dalronor.response.Result

interface FirebaseRepository {
    suspend fun getDeviceToken(): Result<String>

    suspend fun deleteToken(): Result<Unit>
}
