/*
 * Bridges BluetoothGatt's callbacks to one suspending call. The callback chain runs from
 * connection to service discovery to the read, and a CompletableDeferred carries either the bytes
 * or an IllegalStateException to the awaiting caller. The gatt is disconnected and closed on every
 * exit, whether the read succeeded, failed or the coroutine was cancelled.
 */
package com.dalronor.smartspaces.myrenz.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import java.util.UUID

/**
 * Reads one characteristic of a device: connect, discover, read, disconnect, in one suspending
 * call.
 */
internal object SynchronousGattFactory {

    suspend fun readCharacteristic(context: Context, device: BluetoothDevice, service: UUID, characteristic: UUID): ByteArray {
        val result = CompletableDeferred<ByteArray>()
        val callback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                when {
                    // Any non-success status fails the read, whatever the new state.
                    status != BluetoothGatt.GATT_SUCCESS -> result.completeExceptionally(IllegalStateException("connection failed: $status"))
                    newState == BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
                    // A disconnect after the bytes have arrived changes nothing, since a deferred
                    // completes only once.
                    newState == BluetoothProfile.STATE_DISCONNECTED ->
                        result.completeExceptionally(IllegalStateException("disconnected"))
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                val target = gatt.getService(service)?.getCharacteristic(characteristic)
                // When readCharacteristic returns false, no read was started and no read callback
                // will follow, so failing here ends the wait.
                if (target == null || !gatt.readCharacteristic(target)) {
                    result.completeExceptionally(IllegalStateException("characteristic $characteristic not readable"))
                }
            }

            @Deprecated("Deprecated in API 33")
            override fun onCharacteristicRead(gatt: BluetoothGatt, target: BluetoothGattCharacteristic, status: Int) {
                // A null value becomes an empty array, so the caller always gets bytes on success.
                if (status == BluetoothGatt.GATT_SUCCESS) result.complete(target.value ?: ByteArray(0))
                else result.completeExceptionally(IllegalStateException("read failed: $status"))
            }
        }
        val gatt = device.connectGatt(context, false, callback)
        try {
            return result.await()
        } finally {
            gatt.disconnect()
            gatt.close()
        }
    }
}
