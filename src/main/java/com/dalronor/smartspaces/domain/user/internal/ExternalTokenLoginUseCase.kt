/*
 * Contract for logging in with an externally issued authentication token.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result

interface ExternalTokenLoginUseCase {
  suspend fun execute(authenticationToken: String): Result<Unit>
}
