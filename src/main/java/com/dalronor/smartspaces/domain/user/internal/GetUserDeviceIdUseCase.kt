/*
 * Contract for reading the stored device id, or an error.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result

interface GetUserDeviceIdUseCase {
  suspend fun execute(): Result<String>
}
