/*
 * Exposes the shared BluetoothError's LiveData flag so the nearby container screen can observe it.
 */
package com.dalronor.doors

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.dalronor.core.BluetoothError

class NearbyContainerViewModel(
    bluetoothError: BluetoothError
) : ViewModel() {
    val bluetoothError: LiveData<Boolean> = bluetoothError.liveData
}
