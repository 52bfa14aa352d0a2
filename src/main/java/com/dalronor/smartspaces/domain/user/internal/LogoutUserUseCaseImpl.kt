/*
 * Logs out by clearing local state on the background dispatcher: the encryption repository is
 * destroyed first, then the stored device id is cleared.
 */
package com.dalronor.smartspaces.domain.user.internal

import com.dalronor.encryption.EncryptionRepository
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogoutUserUseCaseImpl(
  private val encryptionRepository: EncryptionRepository,
  private val deviceIdDataSource: DeviceIdDataSource
) : LogoutUserUseCase {

  override suspend fun execute() {
    withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
      // If destroy throws, clear is not reached.
      encryptionRepository.destroy()
      deviceIdDataSource.clear()
    }
  }

}
