/*
 * Implements BlueIdBackendDataSource by running each call on Dispatchers.background and returning
 * outcomes as Result values. Admin-mode changes go through MessagesFactory. Settings come from
 * ObservableBlueIdSettings, and their serverTimeThreshold is also the limit for the time
 * difference reported by ServerTimeInterceptor. The enable and time-check paths catch exceptions
 * and return them as Result.Error instead of throwing.
 */
package com.dalronor.smartspaces.backend.blueid

import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.MessagesFactory
import com.dalronor.smartspaces.backend.observables.ObservableBlueIdSettings
import com.dalronor.smartspaces.backend.transport.ServerTimeInterceptor
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdBackendDataSource
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdSettings
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.resume

internal class BlueIdBackendDataSourceImpl(
    private val messagesFactory: MessagesFactory,
    private val serverTimeInterceptor: ServerTimeInterceptor,
    private val observableBlueIdSettings: ObservableBlueIdSettings
) : BlueIdBackendDataSource {

    /**
     * Returns the factory's own Result. A thrown exception becomes Result.Error without being
     * logged, unlike in enableBlueIdAdminModeSync.
     */
    override suspend fun disableBlueIdAdminModeSync(secureObjectId: String, deviceId: String): Result<Unit> =
        withContext(Dispatchers.background) {
            try {
                messagesFactory.disableBlueIdAdminModeSuspend(secureObjectId, deviceId)
            } catch (e: Exception) {
                Result.Error(e)
            }
        }

    override suspend fun enableBlueIdAdminModeSync(secureObjectId: String, deviceId: String): Result<Unit> =
        withContext(Dispatchers.background) {
            // The factory call runs synchronously inside the suspendCancellableCoroutine block. If
            // the coroutine was cancelled meanwhile, the computed result is dropped and the caller
            // sees cancellation instead.
            suspendCancellableCoroutine<Result<Unit>> { continuation ->
                val result: Result<Unit> = try {
                    messagesFactory.enableBlueIdAdminMode(secureObjectId, deviceId)
                    Result.Success(Unit)
                } catch (e: Exception) {
                    Timber.e(e)
                    Result.Error(e)
                }
                if (!continuation.isCancelled) {
                    continuation.resume(result)
                }
            }
        }

    override suspend fun getBlueIdSettings(): Result<BlueIdSettings> =
        withContext(Dispatchers.background) {
            // Only the host name, API key and time threshold are copied into the domain
            // BlueIdSettings.
            observableBlueIdSettings.getBlueIdSettingsSuspend().mapData {
                BlueIdSettings(
                    it.trustCenterHostName,
                    it.apiKey,
                    it.serverTimeThreshold
                )
            }
        }

    override suspend fun isServerTimeDifferenceWithinThreshold(): Result<Boolean> =
        withContext(Dispatchers.background) {
            when (val result = observableBlueIdSettings.getBlueIdSettingsSuspend()) {
                is Result.Success -> {
                    val settings = result.data
                    suspendCancellableCoroutine<Result<Boolean>> { continuation ->
                        val checked: Result<Boolean> = try {
                            // The comparison is inclusive. For example, with a difference of 5000
                            // and a threshold of 5000 the result is Success(true), and with 5001
                            // it is Success(false). A negative difference always counts as within
                            // the threshold.
                            Result.Success(serverTimeInterceptor.getDifference() <= settings.serverTimeThreshold)
                        } catch (e: Exception) {
                            Result.Error(e)
                        }
                        if (!continuation.isCancelled) {
                            continuation.resume(checked)
                        }
                    }
                }
                is Result.Error -> result
            }
        }
}
