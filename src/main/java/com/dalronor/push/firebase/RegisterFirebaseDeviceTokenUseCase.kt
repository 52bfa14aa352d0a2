/*
 * Contract for registering a Firebase device token, with the outcome reported as a Result.
 */
package com.dalronor.push.firebase

import com.dalronor.response.Result

interface RegisterFirebaseDeviceTokenUseCase {
    suspend fun execute(token: String): Result<Unit>
}
