package com.dalronor.smartspaces.sdk.internal.ble.gatt

import android.bluetooth.BluetoothGatt
import com.dalronor.smartspaces.exception.GattException

/**
 * The exchange with a device once connected: [onConnected] starts it on the discovered services;
 * the transport reports [onSuccess] when [onConnected] returned normally, or [onFailure].
 */
internal interface GattCallback {
    fun onConnected(gatt: BluetoothGatt)

    fun onSuccess()

    fun onFailure(exception: GattException)
}
