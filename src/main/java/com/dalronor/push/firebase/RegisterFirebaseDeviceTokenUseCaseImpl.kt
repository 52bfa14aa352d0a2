/*
 * Registers a Firebase token by handing it to the mobile-device registration use case as its push
 * notification token.
 */
package com.dalronor.push.firebase

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.device.internal.RegisterMobileDeviceUseCase

internal class RegisterFirebaseDeviceTokenUseCaseImpl(
    private val registerMobileDeviceUseCase: RegisterMobileDeviceUseCase
) : RegisterFirebaseDeviceTokenUseCase {

    override suspend fun execute(token: String): Result<Unit> {
        // The first parameter keeps its default value
        return registerMobileDeviceUseCase.execute(pushNotificationToken = token)
    }
}
