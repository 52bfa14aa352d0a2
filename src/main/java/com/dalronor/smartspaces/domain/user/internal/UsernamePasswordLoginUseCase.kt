/*
 * Contract for logging in with a username and password.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result

internal interface UsernamePasswordLoginUseCase {
    suspend fun execute(username: String, password: String): Result<Unit>
}
