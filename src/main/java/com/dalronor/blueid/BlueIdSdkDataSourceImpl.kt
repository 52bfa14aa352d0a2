/*
 * Exposes a BlueID SDK wrapper and an opening helper through the BlueIDSdkDataSource interface,
 * adding little logic of its own. Initialization, teardown, secure object listing, opening and
 * synchronization move onto the background dispatcher, while isInitialized and deviceId run on the
 * caller's dispatcher. The opening state lives in blueIdOpening, and open reads it to turn away a
 * request while an opening is Busy.
 */
package com.dalronor.blueid

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.blueId.internal.BlueIDSdkDataSource
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdBatteryStatus
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdStatus
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class BlueIdSdkDataSourceImpl(
    internal val blueIdSDKWrapper: BlueIdSDKWrapper,
    private val blueIdOpening: BlueIdOpening
) : BlueIDSdkDataSource {
    override suspend fun initialize(
        apiKey: String,
        trustCenterHostName: String
    ): Result<String> {
        // Dispatchers.background is an extension reachable only inside the BackgroundDispatcher
        // scope, hence the with block.
        return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            // The API key is a secret and is kept out of the log
            Timber.d("initialize, trustCenterHostName: $trustCenterHostName")
            blueIdSDKWrapper.initialize(apiKey, trustCenterHostName)
        }
    }

    override suspend fun destroy() {
        withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            blueIdSDKWrapper.destroy()
        }
    }

    /**
     * Unlike most calls here, this and deviceId do not switch dispatcher.
     */
    override suspend fun isInitialized(): Boolean {
        return blueIdSDKWrapper.isInitialized()
    }

    override suspend fun deviceId(): Result<String> {
        return blueIdSDKWrapper.deviceId()
    }

    override suspend fun getSecureObjectIds(): Result<List<String>> {
        return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            // Only each secure object's id is kept, so callers get a list of strings instead of
            // the objects.
            blueIdSDKWrapper.getSecureObjects().mapData {
                it.map { secureObject ->
                    secureObject.id
                }
            }
        }
    }

    /**
     * The status comes straight from blueIdOpening, and open reads its current value.
     */
    override fun status() = blueIdOpening.status

    override suspend fun open(
        secureObjectId: String,
        enableTime: suspend () -> Result<Unit>,
        disableTime: suspend () -> Result<Unit>,
        onBlueIdDeviceDetails: (secureObjectId: String, batteryStatus: BlueIdBatteryStatus) -> Unit
    ): Result<Unit> {
        return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            // While Busy, the call returns an error at once and blueIdOpening.open is not called.
            if (status().value is BlueIdStatus.Busy) {
                Result.Error("BlueId is busy")
            } else {
                // The time callbacks and the device details callback are handed on unchanged, and
                // blueIdOpening decides when they run.
                blueIdOpening.open(
                    secureObjectId,
                    enableTime = enableTime,
                    disableTime = disableTime,
                    onBlueIdDeviceDetails = onBlueIdDeviceDetails
                )
            }
        }
    }

    override suspend fun synchronize(): Result<Unit> {
        return withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
            blueIdSDKWrapper.synchronize()
        }
    }
}
