package com.dalronor.smartspaces.sdk.internal.unit.opener

import android.content.res.Resources
import com.dalronor.observable.Cancellation
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.BackendInterface
import com.dalronor.smartspaces.domain.blueId.internal.OpenBlueIdUseCase
import com.dalronor.smartspaces.domain.user.internal.GetUserDeviceIdUseCase
import com.dalronor.smartspaces.exception.LoggedOutException
import com.dalronor.smartspaces.sdk.internal.ble.gatt.GattManager
import com.dalronor.smartspaces.sdk.model.IotUnit
import timber.log.Timber

/**
 * Opens a unit the way its hardware needs: a BlueID lock through the BlueID SDK. Gateways are
 * opened over GATT by GattManager, whose exchange the gateway defines; none is known here, so a
 * gateway opening is refused.
 */
internal class OpenerFactory(
    private val backendInterface: BackendInterface,
    private val cancellation: Cancellation,
    private val gattManager: GattManager,
    private val resources: Resources,
    private val openBlueIdUseCase: OpenBlueIdUseCase,
    private val getUserDeviceIdUseCase: GetUserDeviceIdUseCase,
) {
    suspend fun open(unit: IotUnit): Result<Unit> {
        if (cancellation.isCancelled()) return Result.Error(LoggedOutException("UnitController"))
        return when (unit.hardwareType) {
            IotUnit.HardwareType.BLUE_ID -> openBlueIdUseCase.execute(unit.id) { id, battery -> Timber.d("$id battery $battery") }
            IotUnit.HardwareType.SB_GATEWAY -> Result.Error("no opening known for gateway ${unit.displayName}")
        }
    }
}
