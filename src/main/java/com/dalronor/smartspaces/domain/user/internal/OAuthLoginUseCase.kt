package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result

interface OAuthLoginUseCase {
  /**
   * Takes the redirected URI as a plain string.
   */
  suspend fun execute(redirectedUri: String): com.dalronor.response.Result<Unit>
}
