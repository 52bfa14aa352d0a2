/*
 * Contract for sending a BlueID device id and getting the outcome back as a Result.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result

interface PostBlueIdDeviceIdUseCase {

    suspend fun execute(blueIdDeviceId: String): Result<Unit>
}
