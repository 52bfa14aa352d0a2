/*
 * Runs one BlueID open request at a time. It first looks up the user's device id, then asks the
 * SDK data source to open the secure object. It hands the SDK callbacks that enable and disable
 * admin mode on the backend for that object and device. A shared AtomicBoolean turns away
 * overlapping calls and is cleared once the open attempt returns its result.
 */
package com.dalronor.smartspaces.domain.blueId.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCase
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

internal class OpenBlueIdUseCaseImpl(
    private val blueIDSdkDataSource: BlueIDSdkDataSource,
    private val blueIdBackendDataSource: BlueIdBackendDataSource,
    private val getUserDeviceIdUseCase: GetUserDeviceIdUseCase,
) : OpenBlueIdUseCase {

    /**
     * Set while an open attempt runs and shared by every call on this instance, so a second
     * concurrent execute is turned away.
     */
    private val opening = AtomicBoolean(false)

    override suspend fun execute(
        secureObjectId: String,
        onBlueIdDeviceDetails: (String, BlueIdBatteryStatus) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.background) {
        // compareAndSet flips false to true atomically, so of two racing callers only one gets
        // past; the other gets an error without reaching the SDK.
        if (!opening.compareAndSet(false, true)) {
            return@withContext Result.Error("An opening request is being processed. You can not request another opening!")
        }

        when (val userDeviceIdResult = getUserDeviceId()) {
            is Result.Error -> {
                // The flag must be cleared here too, or a failed device id lookup would block
                // every later opening on this instance.
                opening.set(false)
                userDeviceIdResult
            }

            is Result.Success -> {
                val res = try {
                    // The SDK receives the two lambdas to call itself: the enable lambda runs the
                    // server time check first, and the disable lambda goes straight to the
                    // backend.
                    blueIDSdkDataSource.open(
                        secureObjectId,
                        {
                            enableTime(
                                secureObjectId,
                                userDeviceIdResult.data,
                            )
                        },
                        {
                            disableBlueIdAdminModeSync(
                                secureObjectId,
                                userDeviceIdResult.data,
                            )
                        },
                        onBlueIdDeviceDetails,
                    )
                } catch (e: CancellationException) {
                    // Cancellation is returned as an error result, so the flag below is still
                    // reset.
                    Result.Error(e)
                }
                opening.set(false)
                res
            }
        }
    }

    /**
     * Returns a cancellation as Result.Error, so it takes the same reset path in execute as any
     * other failed lookup.
     */
    private suspend fun getUserDeviceId(): Result<String> = try {
        getUserDeviceIdUseCase.execute()
    } catch (e: CancellationException) {
        Result.Error(e)
    }

    private suspend fun enableTime(
        secureObjectId: String,
        userDeviceId: String,
    ): Result<Unit> = withContext(Dispatchers.background) {
        try {
            val isDiffWithinThreshold = blueIdBackendDataSource.isServerTimeDifferenceWithinThreshold()
            // Only an explicit true passes; a failed check, null data or false all fall to the
            // error branch, and admin mode is then not enabled.
            if (isDiffWithinThreshold.dataOrNull == true) {
                Timber.d("enableBlueIdAdminModeSync")
                blueIdBackendDataSource.enableBlueIdAdminModeSync(secureObjectId, userDeviceId)
            } else {
                Result.Error("Server time difference threshold reached - Device time is behind server time")
            }
        } catch (e: CancellationException) {
            Result.Error(e)
        }
    }

    private suspend fun disableBlueIdAdminModeSync(
        secureObjectId: String,
        userDeviceId: String,
    ): Result<Unit> = withContext(Dispatchers.background) {
        try {
            blueIdBackendDataSource.disableBlueIdAdminModeSync(secureObjectId, userDeviceId)
        } catch (e: CancellationException) {
            Result.Error(e)
        }
    }
}
