/*
 * Declares one suspending call that returns an access token as a string.
 */
package com.dalronor.smartspaces.domain.authorization.internal

interface AuthTokenRepository {
    suspend fun waitForAccessToken(): String
}
