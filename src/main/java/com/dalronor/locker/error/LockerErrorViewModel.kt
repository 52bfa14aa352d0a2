/*
 * Maps the unit controller's status stream to a string resource for the error screen; the failed
 * step is fixed at construction, and only the Open case looks at the status.
 */
package com.dalronor.locker.error

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dalronor.locker.R
import com.dalronor.smartspaces.domain.internal.bluetooth.Reason
import com.dalronor.smartspaces.sdk.UnitController

/**
 * The message for what failed; an opening with Bluetooth off asks to turn it on.
 */
class LockerErrorViewModel(arguments: LockerErrorFragment.Arguments, unitController: UnitController) : ViewModel() {

    /**
     * Recomputed on every status change, so an Open error switches between the Bluetooth text and
     * the generic one as the scanner stops for that reason or reports anything else.
     */
    val message: LiveData<Int> = Transformations.map(unitController.statusLiveData) { status ->
        val bluetoothOff = status is UnitController.Status.ScannerStopped && status.reason == Reason.BLUETOOTH_IS_OFF
        when (arguments) {
            LockerErrorFragment.Arguments.Open -> if (bluetoothOff) R.string.label_bluetooth_error else R.string.label_locker_open_failed
            LockerErrorFragment.Arguments.Delete -> R.string.label_locker_end_failed
            LockerErrorFragment.Arguments.Load -> R.string.label_locker_error
        }
    }
}
