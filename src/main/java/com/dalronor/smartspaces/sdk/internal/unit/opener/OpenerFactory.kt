/*
 * Refuses when the cancellation is cancelled, then chooses the opening path by hardware type. The
 * gateway path first fetches the user device id. It then asks the backend for an opening message
 * tagged with a fresh request id and hands a GatewayOpening to GattManager. It awaits the outcome
 * under an overall bound, then reports opened or failed to the backend under the same request id.
 */
package com.dalronor.smartspaces.sdk.internal.unit.opener

import android.bluetooth.BluetoothDevice
import android.content.res.Resources
import com.dalronor.observable.Cancellation
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.domain.blueId.internal.OpenBlueIdUseCase
import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCase
import com.dalronor.smartspaces.exception.LoggedOutException
import com.dalronor.smartspaces.sdk.internal.ble.gatt.GattManager
import com.dalronor.smartspaces.sdk.internal.ble.gatt.RetrySettings
import com.dalronor.smartspaces.sdk.internal.ble.gatt.TimeoutSettings
import com.dalronor.smartspaces.sdk.model.IotUnit
import kotlinx.coroutines.withTimeoutOrNull
import java.util.UUID

/**
 * Opens a unit the way its hardware needs: a BlueID lock through the BlueID SDK (a low battery is
 * told to the backend); a gateway unit by the backend's opening message for its actuator, written
 * to the heard gateway over GATT, the outcome reported to the backend.
 */
internal class OpenerFactory(
    private val backendInterface: BackendInterface,
    private val cancellation: Cancellation,
    private val gattManager: GattManager,
    private val resources: Resources,
    private val openBlueIdUseCase: OpenBlueIdUseCase,
    private val getUserDeviceIdUseCase: GetUserDeviceIdUseCase,
) {
    suspend fun open(unit: IotUnit, device: BluetoothDevice): Result<Unit> {
        // A cancelled cancellation yields LoggedOutException as an error value rather than a
        // thrown exception.
        if (cancellation.isCancelled()) return Result.Error(LoggedOutException("UnitController"))
        return when (unit.hardwareType) {
            IotUnit.HardwareType.BLUE_ID -> openBlueIdUseCase.execute(unit.id) { id, battery ->
                backendInterface.postBlueIdDeviceDetails(id, battery.status)
            }
            IotUnit.HardwareType.SB_GATEWAY -> openGateway(unit, device)
        }
    }

    private suspend fun openGateway(unit: IotUnit, device: BluetoothDevice): Result<Unit> {
        // A unit without a connectable id fails before any backend call.
        val connectableId = unit.connectableId ?: return Result.Error("${unit.displayName} has no gateway")
        // A failed device id lookup is returned unchanged.
        val userDeviceId = when (val id = getUserDeviceIdUseCase.execute()) {
            is Result.Success -> id.data
            is Result.Error -> return id
        }
        // The same request id goes to the message request and to the status report, tying the two
        // together.
        val requestId = UUID.randomUUID().toString()
        val (message, _) = backendInterface.generateOpenDalronorGatewayMessage(
            unit.unitId, connectableId, unit.id, ACTION_OPEN, requestId, listOf(CHANNEL_BLE), userDeviceId
        )
        // Only the message of the pair is used. A missing value ends the open with an error before
        // any GATT work and without a status report.
        val payload = message.value ?: return Result.Error("no opening message for ${unit.displayName}")
        val opening = GatewayOpening(payload.toByteArray(), TIMEOUT.totalMillis)
        gattManager.open(device, opening, RETRY, TIMEOUT)
        // The bound covers every attempt plus queueing: 2 × (5000 + 5000 + 500) + 10000 = 31000
        // ms. Reaching it gives an error result, which is reported as failed.
        val result = withTimeoutOrNull(RETRY.attempts * (TIMEOUT.connectMillis + TIMEOUT.totalMillis + RETRY.delayMillis) + QUEUE_MILLIS) {
            opening.outcome.await()
        } ?: Result.Error("${unit.displayName}: gateway did not answer")
        val status = if (result is Result.Success) STATUS_OPENED else STATUS_FAILED
        // Sent for success and failure alike, including the timeout case.
        backendInterface.updateGatewayOpenStatus(unit.unitId, connectableId, unit.id, ACTION_OPEN, requestId, CHANNEL_BLE, userDeviceId, status)
        return result
    }

    private companion object {
        const val ACTION_OPEN = "open"
        const val CHANNEL_BLE = "ble"
        const val STATUS_OPENED = "opened"
        const val STATUS_FAILED = "failed"
        val RETRY = RetrySettings(attempts = 2, delayMillis = 500)
        val TIMEOUT = TimeoutSettings(connectMillis = 5_000, totalMillis = 5_000)

        /** GattManager's pauses around each exchange, which may be queued behind another. */
        const val QUEUE_MILLIS = 10_000L
    }
}
