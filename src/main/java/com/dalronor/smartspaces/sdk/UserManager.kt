/*
 * Declares three suspend logins and a password change, each returning Result<Unit>, and a plain
 * logout. Through UserManagerLiveData it also exposes the login Status and the user.
 */
package com.dalronor.smartspaces.sdk

import com.dalronor.response.Result

/**
 * Logs the user in and out and tells the login state.
 */
interface UserManager : UserManagerLiveData {

    suspend fun usernamePasswordLogin(username: String, password: String): Result<Unit>

    suspend fun oAuthLogin(redirectedUri: String): Result<Unit>

    suspend fun externalTokenLogin(authenticationToken: String): Result<Unit>

    suspend fun changePassword(currentPassword: String, newPassword: String): Result<Unit>

    /**
     * Returns nothing, so its effect shows only through the status LiveData.
     */
    fun logout()

    sealed class Status {
        object Ready : Status()

        object Initializing : Status()

        /**
         * [reason] tells why the user is logged out, [message] may explain it.
         */
        class LoggingOut(val reason: Reason, val message: String?) : Status()

        // Unlike in LoggingOut, reason is nullable here, so a NotLoggedIn may carry no reason at
        // all.
        class NotLoggedIn(val reason: Reason?, val message: String?) : Status()
    }

    enum class Reason {
        /** logout() was called */
        UserRequest,

        /** the backend no longer accepts the session */
        SessionExpired
    }
}
