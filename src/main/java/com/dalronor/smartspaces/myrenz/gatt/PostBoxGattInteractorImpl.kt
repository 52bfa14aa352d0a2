/*
 * Hands the connect, read and disconnect cycle to SynchronousGattFactory and turns the bytes into
 * a trimmed UTF-8 string. An IllegalStateException from that cycle becomes Result.Error.
 */
package com.dalronor.smartspaces.myrenz.gatt

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxGattInteractor
import java.util.UUID

/**
 * Reads a box's PKA id from its device information service (the serial number string).
 */
internal class PostBoxGattInteractorImpl(
    private val context: Context,
    private val synchronousGattFactory: SynchronousGattFactory
) : PostBoxGattInteractor {

    override suspend fun readPkaId(bluetoothDevice: BluetoothDevice): Result<String> = try {
        val bytes = synchronousGattFactory.readCharacteristic(context, bluetoothDevice, DEVICE_INFORMATION, SERIAL_NUMBER)
        // Trimming strips surrounding whitespace, so " AB12 " is stored as "AB12".
        Result.Success(String(bytes, Charsets.UTF_8).trim())
    } catch (e: IllegalStateException) {
        Result.Error(e)
    }

    companion object {
        private val DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
        private val SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb")
    }
}
