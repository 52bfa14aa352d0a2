/*
 * Starts one opening for the given locker and ties it to the view model's life through a
 * cancellation signal.
 */
package com.dalronor.locker.opening

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dalronor.response.Response
import com.dalronor.smartspaces.sdk.CancellationSignal
import com.dalronor.smartspaces.sdk.OpeningProgress
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * Opens [iotUnit] through the unit controller; leaving the screen cancels the opening.
 */
class LockerOpeningViewModel(iotUnit: IotUnit, unitController: UnitController) : ViewModel() {

    private val cancellationSignal = CancellationSignal()

    val opening: LiveData<Response<IotUnit, OpeningProgress>> = unitController.openLiveData(iotUnit, cancellationSignal)

    override fun onCleared() {
        // A view model is cleared only when its screen is finished for good, not on rotation, so
        // an opening keeps running across configuration changes.
        cancellationSignal.cancel()
    }
}
