/*
 * Contract for logging the user out, with no result returned.
 */
package com.dalronor.smartspaces.domain.user.internal

interface LogoutUserUseCase {
  suspend fun execute()
}
