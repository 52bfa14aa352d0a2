/*
 * Public entry point for registering a Firebase device token: it delegates to the use case, turns
 * a thrown Exception into an error result, and passes the result through reportException before
 * returning it.
 */
package com.dalronor.push.internal

import com.dalronor.push.PushNotificationController
import com.dalronor.push.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.response.Result
import com.dalronor.response.internal.reportException

class PushNotificationControllerImpl(
    private val registerFirebaseDeviceTokenUseCase: RegisterFirebaseDeviceTokenUseCase
) : PushNotificationController {

    override suspend fun registerFirebaseDeviceToken(token: String): Result<Unit> {
        return try {
            registerFirebaseDeviceTokenUseCase.execute(token)
        } catch (e: Exception) {
            Result.Error(e)
        }.reportException()
    }
}
