/*
 * Feeds scan results and GATT answers into Robolectric's Bluetooth shadows, so the code under test
 * hears advertisements as if real modules sent them. switchOn must run first so that the adapter
 * reports enabled. isScanning then tells when some code has registered a scan callback. advertise
 * builds a ScanResult, hands it to every callback registered at that moment and then drains the
 * main looper. serveSerialNumber arms a connection interceptor for one address, so it has to be
 * called before the code under test connects to that address.
 */
package com.dalronor.smartspaces.blescanner

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.ParcelUuid
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * The air around the phone: units' Bluetooth modules advertising, heard through the platform
 * scanner that Robolectric shadows (and the Nordic library wraps).
 */
object StandInRadio {
    /**
     * Looked up from the application context on every access instead of being cached, so it always
     * follows the application Robolectric has set up for the current test.
     */
    private val adapter: BluetoothAdapter
        get() = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(BluetoothManager::class.java).adapter

    fun switchOn() {
        shadowOf(adapter).setEnabled(true)
    }

    /**
     * True while at least one scan callback is registered with the shadowed LE scanner; tests poll
     * this to learn that scanning has started.
     */
    val isScanning: Boolean get() = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty()

    /** One advertisement of [service] from [address] named [name], heard now at [rssi]. */
    fun advertise(address: String, name: String, service: ParcelUuid, rssi: Int) {
        val record = advertisingData(name, service)
        // parseFromBytes is reached through reflection and invoked with a null receiver, as a
        // static method, to turn the raw bytes into a ScanRecord.
        val parse = ScanRecord::class.java.getDeclaredMethod("parseFromBytes", ByteArray::class.java)
        val scanRecord = parse.invoke(null, record) as ScanRecord
        @Suppress("DEPRECATION")
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        // Timestamped with Robolectric's elapsed-realtime clock, so it lines up with time that
        // tests advance through ShadowSystemClock.
        val result = ScanResult(device, scanRecord, rssi, SystemClock.elapsedRealtimeNanos())
        // The callbacks are copied with toList before the loop, so a callback that starts or stops
        // a scan while handling the result does not change the collection being iterated.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.toList().forEach { it.onScanResult(1, result) }
        // Runs the work posted to the main looper, so whatever the callbacks scheduled has
        // happened by the time advertise returns.
        ShadowLooper.idleMainLooper()
    }

    /** The device at [address] answers a GATT connection with its Device Information serial number. */
    fun serveSerialNumber(address: String, serialNumber: String) {
        val serial = BluetoothGattCharacteristic(UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb"), PROPERTY_READ, PERMISSION_READ)
        serial.value = serialNumber.toByteArray()
        val information = BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), SERVICE_TYPE_PRIMARY)
        information.addCharacteristic(serial)
        // When a connection is made, the interceptor makes the information service discoverable
        // and reports the connection for this address.
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(information)
            shadowOf(gatt).notifyConnection(address)
        }
    }

    /**
     * Builds the advertisement as a run of entries. Each entry is a length byte, a type byte and
     * then the data, and the length counts the type byte plus the data.
     */
    private fun advertisingData(name: String, service: ParcelUuid): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        val uuid = service.uuid
        // The UUID goes in low half first, with each half little-endian, which reverses all 16
        // bytes of its usual big-endian form.
        val bytes = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
        // 17 = 1 type byte + 16 UUID bytes.
        out.write(17)
        out.write(0x07)
        out.write(bytes)
        val nameBytes = name.toByteArray()
        // For the name "box" there are 3 bytes, so the length byte is 4.
        out.write(nameBytes.size + 1)
        out.write(0x09)
        out.write(nameBytes)
        return out.toByteArray()
    }
}
