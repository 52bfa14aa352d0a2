/*
 * Checks magnet-tap detection end to end with isMagnetoTapEnabled set to true. A shadow
 * magnetometer is added before the SDK is built, and then the user logs in, scanning starts and
 * the door units load. The magnetometer sees 45 and 46 µT first, then two BlueID modules are heard
 * at −95 and −55 dBm, then the field jumps to 400 µT. The test pumps the main looper until a
 * TapController listener has been told and expects the unit heard at −55 dBm.
 */
package com.dalronor.smartspaces.sdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.dalronor.core.BuildConfiguration
import com.dalronor.encryptor.FakeAndroidKeyStore
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.StandInBackendConnection
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartworkspace.app.utils.SmartSpaceSdkFactory
import com.dalronor.util.koin.Kointainer
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.lang.reflect.Proxy
import java.security.Security
import java.util.concurrent.TimeUnit

/**
 * With tap detection on, a magnet held to the phone (magnetometer input) picks the unit whose
 * module is heard strongly enough by the timed calibration, and TapController's listeners are told.
 */
@RunWith(RobolectricTestRunner::class)
class TapDetectionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = StandInBackendConnection()

    @After
    fun tearDown() {
        Kointainer.close()
        backend.stop()
    }

    @Test
    fun magnetTapPicksTheUnitInReach() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeAndroidKeyStore())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        StandInRadio.switchOn()
        val sensorManager = app.getSystemService(SensorManager::class.java)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        // Registered before the SDK is created, so the magnetometer is already present when the
        // SDK looks for sensors.
        shadowOf(sensorManager).addSensor(magnetometer)
        val values = mapOf(
            "getBaseUrl" to backend.server.baseUrl(),
            "getClientId" to StandInBackendConnection.CLIENT_ID,
            "getCertificates" to setOf("sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="),
            "isMagnetoTapEnabled" to true
        )
        val configuration = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BuildConfiguration::class.java)) { _, method, _ ->
            values[method.name] ?: error("not configured: ${method.name}")
        } as BuildConfiguration
        val sdk = SmartSpaceSdkFactory.create(app, configuration)
        val tapped = mutableListOf<IotUnit>()
        // Registered before login so that no tap can be missed.
        sdk.tapController.registerTapEventListener { tapped.add(it) }
        assertTrue(backend.await { sdk.userManager.usernamePasswordLogin("anna", "secret-1") } is Result.Success)
        // logged in: the SDK scans; the doors screen has listed the units
        backend.waitUntil { StandInRadio.isScanning }
        backend.await { sdk.unitController.getUnits(Availability.All, Sorting.None, IotUnit.Type.DOOR).first { it.isNotEmpty() } }
        // Takes an activity through create, start and resume before the field readings arrive.
        Robolectric.buildActivity(Activity::class.java).setup()

        // Sends one reading with only the z axis set, in microtesla.
        fun field(microTesla: Float) = shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(floatArrayOf(0f, 0f, microTesla)).build()
        )
        field(45f)
        field(46f)
        // Room 2 is far, Room 1 close by
        StandInRadio.advertise("00:11:22:33:44:66", "A-2", BleServiceId.BlueID.uuid, -95)
        StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -55)
        // A large jump in field strength, sent after both units have been heard.
        field(400f)

        backend.waitUntil {
            // Idles the main looper for 10 ms on each poll, so timed work posted there, such as
            // the calibration, gets to run.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            tapped.isNotEmpty()
        }
        // Only the closer unit is reported, and only once.
        assertEquals(listOf("unit-room-1"), tapped.map { it.unitId })
        assertTrue(tapped.single().isNearby)
    }
}
