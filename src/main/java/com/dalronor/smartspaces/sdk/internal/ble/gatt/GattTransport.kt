/*
 * Drives one blocking session. Each attempt opens a connection and waits on a latch, which the
 * Bluetooth callback releases when service discovery ends or the connection fails. On success the
 * whole exchange runs inside callback.onConnected before the connection is torn down. Results
 * reach the caller only through GattCallback. The thread running run is blocked throughout, retry
 * sleeps included.
 */
package com.dalronor.smartspaces.sdk.internal.ble.gatt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.dalronor.smartspaces.exception.GattException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * One GATT session with [device], run on GattManager's executor through [run]: connects (tried
 * again as [retry] says), discovers the services and hands them to [callback].
 */
internal class GattTransport(
    private val context: Context,
    private val device: BluetoothDevice,
    private val callback: GattCallback,
    private val retry: RetrySettings,
    private val timeout: TimeoutSettings
) {
    val run: Runnable = Runnable { execute() }

    private fun execute() {
        var lastStatus = BluetoothGatt.GATT_FAILURE
        // With attempts 3 and delayMillis 500, the first try starts at once and the next two
        // follow 500 ms sleeps. A device that never answers then costs up to 3 × connectMillis +
        // 1000 ms. With attempts 0, execute goes straight to onFailure with GATT_FAILURE.
        repeat(retry.attempts) { attempt ->
            if (attempt > 0) Thread.sleep(retry.delayMillis)
            // A new latch and status for each attempt, so a late callback from an earlier, closed
            // connection releases only its own latch.
            val ready = CountDownLatch(1)
            var status = BluetoothGatt.GATT_FAILURE
            val gatt = device.connectGatt(context, false, object : BluetoothGattCallback() {
                // A successful connect does not release the latch: discovery is started and
                // onServicesDiscovered releases it, so a success status also means discovery has
                // finished.
                override fun onConnectionStateChange(gatt: BluetoothGatt, newStatus: Int, newState: Int) {
                    if (newStatus == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices()
                    } else {
                        status = newStatus
                        ready.countDown()
                    }
                }

                override fun onServicesDiscovered(gatt: BluetoothGatt, newStatus: Int) {
                    status = newStatus
                    ready.countDown()
                }

                override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, newStatus: Int) =
                    callback.onCharacteristicWrite(characteristic, newStatus)
            })
            try {
                if (!ready.await(timeout.connectMillis, TimeUnit.MILLISECONDS)) {
                    lastStatus = BluetoothGatt.GATT_FAILURE
                } else if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onConnected(gatt)
                    callback.onSuccess()
                    return
                } else {
                    lastStatus = status
                }
            } catch (e: GattException) {
                callback.onFailure(e)
                return
            } finally {
                gatt?.disconnect()
                gatt?.close()
            }
        }
        callback.onFailure(GattException("could not connect to ${device.address}", lastStatus))
    }
}
