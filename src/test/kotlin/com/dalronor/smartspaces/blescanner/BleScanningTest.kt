/*
 * Builds a Koin container from the utils, BLE scanner and domain modules on top of Robolectric's
 * Bluetooth and location services, and drives scanning through the domain use cases. setUp grants
 * fine location, turns location on and switches StandInRadio on before the container is built.
 * Each test starts scanning, waits until the radio reports a scan, then collects the scans flow
 * into a channel while StandInRadio injects advertisements. The last test turns Bluetooth off
 * between a stop and a start, and checks that the start ends in a Stopped status with its reason
 * instead of a running scan.
 */
package com.dalronor.smartspaces.blescanner

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dalronor.libs.time.AndroidTimeProvider
import com.dalronor.libs.time.Time
import com.dalronor.smartspaces.blescanner.koin.BleScannerKoinModule
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScan
import com.dalronor.smartspaces.domain.internal.bluetooth.BleScannerStatus
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScanStatusUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.GetBleScansUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.Reason
import com.dalronor.smartspaces.domain.internal.bluetooth.StartBleScanningUseCase
import com.dalronor.smartspaces.domain.internal.bluetooth.StopBleScanningUseCase
import com.dalronor.smartspaces.domain.internal.koin.DomainKoinModule
import com.dalronor.util.koin.UtilsKoinModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The scan layer as the SDK's container wires it: platform scanner (Robolectric) → Nordic
 * scanner → blescanner → domain scans.
 */
@RunWith(RobolectricTestRunner::class)
class BleScanningTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        StandInRadio.switchOn()
        koin = koinApplication {
            modules(
                module {
                    single<Context> { app }
                    single<Time.TimeProvider> { AndroidTimeProvider }
                },
                UtilsKoinModule.module(app), BleScannerKoinModule.module(), DomainKoinModule.module("client")
            )
        }.koin
    }

    private fun startScanning() {
        koin.get<StartBleScanningUseCase>().execute()
        // Polls every 10 ms until the radio reports a running scan. withTimeout throws if that
        // takes longer than 5 s.
        runBlocking { withTimeout(5_000) { while (!StandInRadio.isScanning) kotlinx.coroutines.delay(10) } }
    }

    /** Runs [block] with the scan flow's emissions arriving in a channel. */
    private fun withScans(block: suspend (Channel<List<BleScan>>) -> Unit) = runBlocking {
        // The channel is unlimited, so send never suspends the collector and no emission is lost
        // while the test is busy.
        val updates = Channel<List<BleScan>>(Channel.UNLIMITED)
        val job = launch(Dispatchers.Default) { koin.get<GetBleScansUseCase>().execute().collect { updates.send(it) } }
        withTimeout(5_000) {
            // The flow first emits an empty list. Taking it here means block only sees emissions
            // caused by its own advertisements.
            assertEquals(emptyList<BleScan>(), updates.receive())
            kotlinx.coroutines.delay(100) // the collector subscribes to the scanner right after
            block(updates)
        }
        // Cancels the collector so that runBlocking, which waits for its child coroutines, can
        // return from the endless flow.
        job.cancel()
    }

    @Test
    fun scansAreSmoothedPerDeviceAndDroppedOnceTimedOut() {
        startScanning()
        withScans { updates ->
            StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -60)
            val first = updates.receive().single() as BleScan.BlueId
            assertEquals("A-1", first.siteCode)
            // A device's first reading is taken as is, so the smoothed value equals the raw -60.
            assertEquals(-60f, first.smoothedSignalStrength, 0.01f)

            StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -80)
            val second = updates.receive().single()
            // The second reading of -80 is blended with the first -60, so the result lies strictly
            // between them. The previous result is carried alongside the current one.
            assertTrue("averaged, not the raw -80: ${second.smoothedSignalStrength}", second.smoothedSignalStrength in -79f..-61f)
            assertEquals(first.currentScanResult, second.previousScanResult)

            // Advances Robolectric's clock instead of waiting, which ages A-1's last reading. The
            // advertisement from A-2 causes the emission that reflects it.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6))
            StandInRadio.advertise("00:11:22:33:44:66", "A-2", BleServiceId.BlueID.uuid, -70)
            // A-1 has not been heard for 6 s: only A-2 is left
            assertEquals(listOf("00:11:22:33:44:66"), updates.receive().map { it.currentScanResult.device.address })
        }
    }

    @Test
    fun otherDevicesAreIgnored() {
        startScanning()
        withScans { updates ->
            StandInRadio.advertise("00:11:22:33:44:77", "speaker", android.os.ParcelUuid.fromString("0000110b-0000-1000-8000-00805f9b34fb"), -40)
            StandInRadio.advertise("00:11:22:33:44:88", "lock", BleServiceId.TapKey.uuid, -50)
            assertTrue(updates.receive().single() is BleScan.TapKey)
        }
    }

    @Test
    fun scannerStopsAndTellsWhyWhenBluetoothIsOff() = runBlocking {
        startScanning()
        // Scanning is stopped before Bluetooth goes off, so the next start finds the adapter
        // already disabled.
        koin.get<StopBleScanningUseCase>().execute()
        assertFalse(StandInRadio.isScanning)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // A phone also tells the registered receivers, which Robolectric's adapter does not: the
        // watch just stopped may not have left yet, so the detector can still be listening.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        // Delivers the state broadcast to the registered receivers before the next start.
        shadowOf(Looper.getMainLooper()).idle()
        koin.get<StartBleScanningUseCase>().execute()
        // The first status the flow emits must already be Stopped with BLUETOOTH_IS_OFF.
        val status = withTimeout(5_000) { koin.get<GetBleScanStatusUseCase>().execute().first() }
        assertEquals(BleScannerStatus.Stopped(Reason.BLUETOOTH_IS_OFF), status)
        assertFalse(StandInRadio.isScanning)
    }
}
