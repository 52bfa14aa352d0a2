/*
 * Declares what the app reads of the REST backend's logged-in user: user and app settings as
 * observable responses, a login check, and the token exchange.
 */
package com.dalronor.smartspaces.backend.user

import com.dalronor.observable.ObservableData
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.model.User
import com.dalronor.smartspaces.backend.model.settings.AppSettings

/**
 * The logged-in user as the REST backend has it, and the token it holds.
 */
interface BackendUserRepository {

    val user: ObservableData<Response<User, Void>>

    val appSettings: ObservableData<Response<AppSettings, Void>>

    fun isLoggedIn(): Boolean

    /** Trades the stored refresh token for a new token. */
    suspend fun exchangeToken(): Result<Unit>
}
