/*
 * Changes the password by running the repository call on the background dispatcher, so callers may
 * start it from any coroutine context; the repository's result is returned unchanged.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChangePasswordUseCaseImpl(
  private val userRepository: UserRepository
) : ChangePasswordUseCase {

  override suspend fun execute(currentPassword: String, newPassword: String): Result<Unit> {
    return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
      userRepository.changePassword(currentPassword, newPassword)
    }
  }

}
