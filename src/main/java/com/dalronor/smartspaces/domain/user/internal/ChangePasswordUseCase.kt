/*
 * Contract for changing the user's password, given the current one.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result

interface ChangePasswordUseCase {
  suspend fun execute(currentPassword: String, newPassword: String): Result<Unit>
}
