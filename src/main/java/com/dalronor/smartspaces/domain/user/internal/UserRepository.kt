/*
 * Suspending user operations: three login routes, fetching the current user and changing the
 * password, each reporting success or failure through Result.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result

internal interface UserRepository {

    suspend fun usernamePasswordLogin(username: String, password: String): Result<Unit>

    suspend fun oAuthLogin(redirectedUri: String): Result<Unit>

    suspend fun externalTokenLogin(authenticationToken: String): Result<Unit>

    suspend fun getUser(): Result<User>

    suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit>
}
