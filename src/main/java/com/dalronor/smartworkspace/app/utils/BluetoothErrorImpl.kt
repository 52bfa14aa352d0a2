/*
 * Derives the Bluetooth-error flag from the unit controller's status. Every other status,
 * including a scanner stopped for another reason, maps to false.
 */
package com.dalronor.smartworkspace.app.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dalronor.core.BluetoothError
import com.dalronor.smartspaces.domain.internal.bluetooth.Reason
import com.dalronor.smartspaces.sdk.UnitController

/**
 * True while the unit controller's scanner is stopped because Bluetooth is off.
 */
class BluetoothErrorImpl(unitController: UnitController) : BluetoothError {
    /**
     * Transformations.map recomputes only while the result has active observers.
     */
    override val liveData: LiveData<Boolean> = Transformations.map(unitController.statusLiveData) { status ->
        status is UnitController.Status.ScannerStopped && status.reason == Reason.BLUETOOTH_IS_OFF
    }
}
