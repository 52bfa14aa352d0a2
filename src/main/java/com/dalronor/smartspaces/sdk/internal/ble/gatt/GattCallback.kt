/*
 * Implemented by the code that talks to a device. GattTransport calls onConnected, onSuccess and
 * onFailure on the thread running its run. onCharacteristicWrite comes from the Bluetooth
 * callback, which may arrive while onConnected is still running. A GattException thrown by
 * onConnected is what reaches onFailure.
 */
package com.dalronor.smartspaces.sdk.internal.ble.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.dalronor.smartspaces.exception.GattException

/**
 * The exchange with a device once connected: [onConnected] starts it on the discovered services;
 * the transport reports [onSuccess] when [onConnected] returned normally, or [onFailure]. The
 * device's answers to writes reach [onCharacteristicWrite].
 */
internal interface GattCallback {
    fun onConnected(gatt: BluetoothGatt)

    fun onSuccess()

    fun onFailure(exception: GattException)

    /**
     * The default does nothing, so callbacks that never write need not override it.
     */
    fun onCharacteristicWrite(characteristic: BluetoothGattCharacteristic, status: Int) = Unit
}
