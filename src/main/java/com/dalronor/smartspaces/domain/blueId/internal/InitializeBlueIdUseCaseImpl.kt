/*
 * Brings the BlueId SDK to a usable state in a fixed order: wait on the auth token repository,
 * fetch settings from the backend, initialize the SDK with them or read the existing device id,
 * synchronize, then post the device id to the backend without waiting. An Error from any step
 * before the post is returned as-is and stops the sequence. The outcome of the post is only
 * logged, and a Success carries the device id.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.authorization.internal.AuthTokenRepository
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class InitializeBlueIdUseCaseImpl(
    private val blueIDSdkDataSource: BlueIDSdkDataSource,
    private val blueIdBackendDataSource: BlueIdBackendDataSource,
    private val authTokenRepository: AuthTokenRepository,
    internal val postBlueIdDeviceIdUseCase: PostBlueIdDeviceIdUseCase
) : InitializeBlueIdUseCase {

    /**
     * The whole body runs on the background dispatcher, and each return@withContext leaves the
     * block with that step's Error.
     */
    override suspend fun execute(): Result<String> = withContext(Dispatchers.background) {
        // Called before the settings request, so the backend call starts only after this returns.
        authTokenRepository.waitForAccessToken()
        val blueIdSettings = when (val blueIdSettingsResult = blueIdBackendDataSource.getBlueIdSettings()) {
            is Result.Success -> blueIdSettingsResult.data.also { Timber.d("got blueId settings: $it") }
            is Result.Error -> return@withContext blueIdSettingsResult
        }

        // Initialize runs only when the SDK reports it is not initialized, and it takes the api
        // key and trust center host from the fetched settings; both branches yield the device id.
        val deviceId = if (!blueIDSdkDataSource.isInitialized()) {
            when (val blueIdInitializeResult = blueIDSdkDataSource.initialize(
                blueIdSettings.apiKey, blueIdSettings.trustCenterHostName
            )) {
                is Result.Success -> blueIdInitializeResult.data
                is Result.Error -> return@withContext blueIdInitializeResult
            }
        } else {
            when (val blueIdDeviceIdResult = blueIDSdkDataSource.deviceId()) {
                is Result.Success -> blueIdDeviceIdResult.data
                is Result.Error -> return@withContext blueIdDeviceIdResult
            }

        }.also {
            Timber.d("initialization of BlueId SDK successful")
        }

        // Sync runs on both paths, and a sync failure returns the error even though a device id
        // was already obtained.
        when (val blueIdSynchronizeResult = blueIDSdkDataSource.synchronize()) {
            is Result.Success -> Timber.d("BlueId sync successful")
            is Result.Error -> return@withContext blueIdSynchronizeResult
        }

        // Post the device id to the backend in the background without waiting for it
        val internalScope = CoroutineScope(Dispatchers.background)
        // The new scope has no parent job, so the post is not cancelled with the caller and may
        // still run after execute returns.
        internalScope.launch {
            Timber.d("launch: postBlueIdDeviceId($deviceId)")
            when (val blueIdPostDeviceIdResult = postBlueIdDeviceIdUseCase.execute(deviceId)) {
                is Result.Success -> Timber.d("posted BlueId deviceId ($deviceId) successfully to backend")
                is Result.Error -> Timber.d("posting BlueId deviceId to backend failed: ${blueIdPostDeviceIdResult.throwable.message}")
            }
        }
        Timber.d("Result.Success($deviceId)")
        // Returned right after the launch, before the post has finished.
        Result.Success(deviceId)
    }
}
