package com.dalronor.smartspaces.domain.postbox.internal

import android.bluetooth.BluetoothDevice
import com.dalronor.response.Result

/**
 * Interact with a bluetooth device
 */
internal interface PostBoxGattInteractor {

    /**
     * Read the PKA id from the PostBox
     *
     * @param bluetoothDevice device
     * @return pka id
     */
    suspend fun readPkaId(bluetoothDevice: BluetoothDevice): Result<String>
}
