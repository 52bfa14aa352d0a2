/*
 * Logs in from an OAuth redirect URI and then registers the mobile device, all on the dispatcher
 * exposed through BackgroundDispatcher.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OAuthLoginUseCaseImpl(
    private val userRepository: UserRepository,
    private val registerMobileDeviceUseCase: RegisterMobileDeviceUseCase,
) : OAuthLoginUseCase {

    override suspend fun execute(redirectedUri: String): Result<Unit> =
        withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            val result = userRepository.oAuthLogin(redirectedUri)
            // A login error is returned as is and ends the flow, so device registration runs only
            // after a successful login, and its Result becomes the overall result.
            if (result is Result.Error) {
                return@withContext result
            }
            registerMobileDeviceUseCase.execute()
        }
}
