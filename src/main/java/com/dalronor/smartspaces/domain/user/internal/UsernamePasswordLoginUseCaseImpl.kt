/*
 * Logs in with a username and password, then registers the mobile device, on the dispatcher
 * exposed through BackgroundDispatcher.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UsernamePasswordLoginUseCaseImpl(
    private val userRepository: UserRepository,
    private val registerMobileDeviceUseCase: RegisterMobileDeviceUseCase,
) : UsernamePasswordLoginUseCase {

    /**
     * The return type is inferred from both branches; on a login error that error is returned and
     * device registration is skipped.
     */
    override suspend fun execute(username: String, password: String) = withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
        val result = userRepository.usernamePasswordLogin(username, password)
        if (result is Result.Error) {
            return@withContext result
        }
        registerMobileDeviceUseCase.execute()
    }
}
