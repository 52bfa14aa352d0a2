/*
 * Posts a BlueID device id by registering it as the mobile device. The registration runs on the
 * background dispatcher, and its Result is returned unchanged.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PostBlueIdDeviceIdUseCaseImpl(
    private val registerMobileDeviceUseCase: RegisterMobileDeviceUseCase,
) : PostBlueIdDeviceIdUseCase {

    override suspend fun execute(blueIdDeviceId: String): Result<Unit> = withContext(Dispatchers.background) {
        registerMobileDeviceUseCase.execute(blueIdDeviceId)
    }
}
