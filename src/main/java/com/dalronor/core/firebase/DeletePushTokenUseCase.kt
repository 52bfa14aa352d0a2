/*
 * Removes the device push token, reporting success or failure as a Result.
 */
package com.dalronor.core.firebase

import com.dalronor.response.Result

interface DeletePushTokenUseCase {
    suspend fun execute(): Result<Unit>
}
