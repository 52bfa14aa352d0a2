/*
 * Logs in with an external token on the background dispatcher and, only after a login that is not
 * an error, registers the mobile device.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExternalTokenLoginUseCaseImpl(
  private val userRepository: UserRepository,
  private val registerMobileDeviceUseCase: RegisterMobileDeviceUseCase
) : ExternalTokenLoginUseCase {

  override suspend fun execute(authenticationToken: String): Result<Unit> {
    return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
      val loginResult = userRepository.externalTokenLogin(authenticationToken)

      // A login error is returned unchanged and skips device registration; otherwise the
      // registration result becomes the overall result.
      if (loginResult is Result.Error) {
        loginResult
      } else {
        registerMobileDeviceUseCase.execute()
      }
    }
  }
}
