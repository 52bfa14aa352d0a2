/*
 * Opens a BlueId secured object by sending its open command through the SDK wrapper, recovering at
 * most once from a needs-time-sync answer. open sets the status to Busy.Opening and runs
 * internalOpening on the background dispatcher. It then maps the command response to a Result and
 * resets the status to Waiting. On NeedsTimeSync, syncTime calls enableTime, synchronises the SDK
 * and sends the SyncTime command; only if that succeeds are disableTime, a second synchronisation
 * and one retried open run. Each successful synchronisation is followed by a one-second pause, and
 * the status flow reports every stage to observers.
 */
package com.dalronor.blueid

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdBatteryStatus
import com.dalronor.smartspaces.domain.blueId.internal.BlueIdStatus
import com.dalronor.util.couroutine.BackgroundDispatcher
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Its only state is the status flow, which open returns to Waiting before it returns a result.
 */
internal class BlueIdOpening(private val blueIdSDKWrapper: BlueIdSDKWrapper) {

    /**
     * Starts at Waiting; status below is the read-only view, so only updateStatus can change the
     * value.
     */
    private val _status = MutableStateFlow<BlueIdStatus>(BlueIdStatus.Waiting)
    val status: StateFlow<BlueIdStatus> = _status

    /**
     * BlueId Command Execution
     */
    private suspend fun executeBlueIdCommand(secureObjectId: String, blueIdCommand: BlueIdCommand): BlueIdCommandResponse {
        Timber.d("execute BlueIdCommand = $blueIdCommand")
        return try {
            // Each lookup step can short-circuit: a missing object gives a General error, while a
            // missing command or channel gives an Internal response.
            val secureObject = blueIdSDKWrapper.findSecureObject(secureObjectId)
                ?: return BlueIdCommandResponse.Error.General("No access to secure object: $secureObjectId")
            Timber.d("secureObject = $secureObject")

            val finalCommand = secureObject.getCommandById(blueIdCommand.command)
                ?: return BlueIdCommandResponse.Internal.from(IllegalStateException("secureObject.getCommandById returned null"))

            // The channel is always chosen by this fixed identifier, so commands for this object
            // go only over that channel type.
            val commandChannel = secureObject.getChannelForCommand("btlespp", finalCommand)
                ?: return BlueIdCommandResponse.Internal.from(IllegalStateException("secureObject.getChannelForCommand returned null"))

            blueIdSDKWrapper.executeCommand(secureObject, commandChannel, finalCommand)
        } catch (e: Exception) {
            Timber.e(e)
            BlueIdCommandResponse.Internal.from(e)
        }
    }

    /**
     * Executes the open command.
     * If the secured object needs a time sync, the time is synced first,
     * disableTime is called, the SDK is synchronised and the open command is executed again.
     */
    private suspend fun internalOpening(
        secureObjectId: String,
        enableTime: suspend () -> Result<Unit>,
        disableTime: suspend () -> Result<Unit>,
        onBlueIdDeviceDetails: (String, BlueIdBatteryStatus) -> Unit
    ): BlueIdCommandResponse = withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
        val openCommand = BlueIdCommand.Open
        val response = executeBlueIdCommand(secureObjectId, openCommand)

        // The low battery is reported by whichever open succeeds, the first or the retried one.
        when (response) {
            is BlueIdCommandResponse.Error.NeedsTimeSync -> {
                // Status moves to Busy.SettingTime inside syncTime before enableTime runs.
                val timeSyncResult = syncTime(secureObjectId, enableTime)
                Timber.d("timeSyncResult = $timeSyncResult")

                // A failed time sync is returned unchanged, and in that case disableTime is never
                // called.
                when (timeSyncResult) {
                    is BlueIdCommandResponse.Success -> {
                        // The Result of disableTime is not checked; the retry goes ahead either
                        // way.
                        disableTime()
                        updateStatus(BlueIdStatus.Busy.OpeningAgain)
                        // This synchronisation result is also ignored, but a successful one still
                        // adds the one-second wait before the retry.
                        synchroniseBlueIdSDK()
                        // There is only one retry; a second NeedsTimeSync here is passed up to
                        // open.
                        executeBlueIdCommand(secureObjectId, openCommand)
                    }
                    else -> timeSyncResult
                }
            }
            else -> response
        }.also {
            // The callback fires only for a Success with lowBattery set, whether it came from the
            // first open or the retried one.
            if (it is BlueIdCommandResponse.Success && it.lowBattery) {
                onBlueIdDeviceDetails(secureObjectId, BlueIdBatteryStatus.Low)
            }
        }
    }

    private suspend fun syncTime(
        secureObjectId: String,
        enableTime: suspend () -> Result<Unit>
    ): BlueIdCommandResponse {
        updateStatus(BlueIdStatus.Busy.SettingTime)

        val res = enableTime()
        // Falls back to a fixed message when the throwable carries none.
        if (res is Result.Error) {
            return BlueIdCommandResponse.Error.General(res.throwable.message ?: "BlueId, call to enableTime failed")
        }

        val syncResult = synchroniseBlueIdSDK()
        if (syncResult is Result.Error) {
            return BlueIdCommandResponse.Error.General(syncResult.throwable)
        }

        // This command's response decides the retry: only a Success lets internalOpening open
        // again.
        return executeBlueIdCommand(secureObjectId, BlueIdCommand.SyncTime)
    }

    /**
     * Failures return at once without waiting; for example, a Success with the 1-second constant
     * pauses for 1000 ms.
     */
    private suspend fun synchroniseBlueIdSDK(): Result<Unit> {
        val syncResponse = blueIdSDKWrapper.synchronize()
        if (syncResponse is Result.Success) {
            Timber.d("wait for ${WAIT_AFTER_TIME_SYNC_BEFORE_OPEN_AGAIN.inWholeMilliseconds} ms before opening again...")
            delay(WAIT_AFTER_TIME_SYNC_BEFORE_OPEN_AGAIN)
        }
        return syncResponse
    }

    /**
     * Logs the status description and publishes the value to collectors of status.
     */
    private fun updateStatus(status: BlueIdStatus) {
        Timber.d("update progress, Blue-id execution: ${status.description}")
        _status.value = status
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun open(
        secureObjectId: String,
        enableTime: suspend () -> Result<Unit>,
        disableTime: suspend () -> Result<Unit>,
        onBlueIdDeviceDetails: (String, BlueIdBatteryStatus) -> Unit
    ): Result<Unit> = withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
        updateStatus(BlueIdStatus.Busy.Opening)

        val result = try {
            // The when is exhaustive over the response kinds, so each outcome maps to exactly one
            // Result.
            when (val response = internalOpening(secureObjectId, enableTime, disableTime, onBlueIdDeviceDetails)) {
                is BlueIdCommandResponse.Success -> Result.Success(Unit)
                is BlueIdCommandResponse.Error.General -> Result.Error(response.throwable)
                // Reached when the retried open or the SyncTime command itself answers
                // NeedsTimeSync.
                BlueIdCommandResponse.Error.NeedsTimeSync ->
                    Result.Error(IllegalStateException("open should not return NeedsTimeSync"))
            }
        } catch (exception: CancellationException) {
            // Cancellation becomes an error Result, so execution still reaches the reset to
            // Waiting below.
            Result.Error(exception)
        }

        updateStatus(BlueIdStatus.Waiting)

        result
    }

    companion object {
        /**
         * Pause applied after each successful SDK synchronisation before the next command.
         */
        private val WAIT_AFTER_TIME_SYNC_BEFORE_OPEN_AGAIN = 1.seconds
    }
}
