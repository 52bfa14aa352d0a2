/*
 * Exposes a BlueIDMobileDevice through suspend functions, each running its SDK call inside
 * withContext on the background dispatcher. initialize, synchronize and executeCommand catch
 * exceptions and return them as Result.Error or a BlueIdCommandResponse instead of throwing.
 * deviceId and getSecureObjects check isInitialized first, so they give Result.Success only after
 * initialize has succeeded. isInitialized, findSecureObject and destroy have no catch, so SDK
 * exceptions from them reach the caller.
 */
package com.dalronor.blueid

import com.dalronor.response.Result
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import de.baimos.blueid.sdk.api.BlueIDMobileDevice
import de.baimos.blueid.sdk.api.Channel
import de.baimos.blueid.sdk.api.Command
import de.baimos.blueid.sdk.api.SecuredObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

/**
 * Every SDK access runs on Dispatchers.background, so callers may suspend from any dispatcher.
 */
class BlueIdSDKWrapperImpl(private val blueIdSdk: BlueIDMobileDevice) : BlueIdSDKWrapper {
    override suspend fun isInitialized(): Boolean {
        return withContext(Dispatchers.background) {
            Timber.d("isInitialized: ${blueIdSdk.isInitialized}")
            blueIdSdk.isInitialized
        }
    }

    override suspend fun initialize(apiKey: String, trustCenterHostName: String): Result<String> {
        return withContext(Dispatchers.background) {
            Timber.d("initialize")
            try {
                // The builder takes the API key and trust-center host, and now() runs the
                // initialization; its returned String becomes the Success value.
                val result = blueIdSdk.initialize()
                    .withApiKey(apiKey)
                    .onTrustCenter(trustCenterHostName)
                    .now()
                Result.Success(result)
            } catch (ex: Exception) {
                Timber.d("initialize error: $ex")
                Result.Error(ex)
            }
        }
    }

    @OptIn(ExperimentalTime::class)
    override suspend fun synchronize(): Result<Unit> {
        return withContext(Dispatchers.background) {
            try {
                // A monotonic mark is not affected by wall-clock changes; the elapsed milliseconds
                // are logged only when synchronize() returns normally.
                val elapsedSynchronization = TimeSource.Monotonic.markNow()
                blueIdSdk.synchronize()
                Timber.d("blueid, synchronize (${elapsedSynchronization.elapsedNow().inWholeMilliseconds}ms)")
                Result.Success(Unit)
            } catch (ex: Exception) {
                Timber.d("blueid, synchronize failed: $ex")
                Result.Error(ex)
            }
        }
    }

    override suspend fun deviceId(): Result<String> {
        return withContext(Dispatchers.background) {
            // isInitialized is called from inside this block; its nested withContext targets the
            // same dispatcher.
            if (!isInitialized()) {
                return@withContext Result.Error("Can not get BlueId deviceId, because BlueId Sdk is not initialized")
            } else blueIdSdk.deviceId?.let {
                Result.Success(it)
            } ?: Result.Error("BlueId deviceId is null, although BlueId SDK is already initialized")
        }
    }

    override suspend fun getSecureObjects(): Result<List<SecuredObject>> {
        return withContext(Dispatchers.background) {
            Timber.d("getSecureObjects")
            if (!isInitialized()) {
                Timber.d("not initialized")
                return@withContext Result.Error("BlueId Sdk is not initialized")
            } else {
                Timber.d("secureObjects: ${blueIdSdk.securedObjects}")
                Result.Success(blueIdSdk.securedObjects)
            }
        }
    }

    /**
     * The return type is inferred from getSecuredObjectById, and any SDK exception propagates
     * because there is no catch.
     */
    override suspend fun findSecureObject(secureObjectId: String) = withContext(Dispatchers.background) {
        blueIdSdk.getSecuredObjectById(secureObjectId)
    }

    override suspend fun destroy() {
        return withContext(Dispatchers.background) {
            Timber.d("destroy")
            blueIdSdk.destroy()
        }
    }

    override suspend fun executeCommand(securedObject: SecuredObject, channel: Channel, command: Command): BlueIdCommandResponse {
        return withContext(Dispatchers.background) {
            Timber.d("executeCommand: $command")
            try {
                val response = blueIdSdk.executeCommand(securedObject, channel, command)
                // Both the SDK response and a caught exception go through
                // BlueIdCommandResponse.Internal.from overloads, so this method returns a response
                // instead of throwing.
                BlueIdCommandResponse.Internal.from(response)
            } catch (e: Exception) {
                BlueIdCommandResponse.Internal.from(e)
            }
        }
    }
}
