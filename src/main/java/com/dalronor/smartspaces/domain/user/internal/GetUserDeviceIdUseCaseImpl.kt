/*
 * Reads the device id from its data source on the background dispatcher and wraps it in a result.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetUserDeviceIdUseCaseImpl(
  private val deviceIdDataSource: DeviceIdDataSource
) : GetUserDeviceIdUseCase {

  override suspend fun execute(): Result<String> {
    return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
      val deviceId = deviceIdDataSource.deviceId
      // A missing id becomes an error result instead of a null, so callers need only check the
      // result type.
      if (deviceId == null) {
        Result.Error("deviceId is null")
      } else {
        Result.Success(deviceId)
      }
    }
  }
}
