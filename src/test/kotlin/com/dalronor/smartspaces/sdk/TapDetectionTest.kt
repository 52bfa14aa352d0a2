package com.dalronor.smartspaces.sdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.dalronor.libs.time.AndroidTimeProvider
import com.dalronor.libs.time.Time
import com.dalronor.observable.Cancellation
import com.dalronor.observable.MutableObservableData
import com.dalronor.observable.ObservableData
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.blescanner.koin.BleScannerKoinModule
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.internal.bluetooth.StartBleScanningUseCase
import com.dalronor.smartspaces.domain.internal.koin.DomainKoinModule
import com.dalronor.smartspaces.sdk.internal.OnMagnetoTap
import com.dalronor.smartspaces.sdk.internal.tap.AwaitClosestUnit
import com.dalronor.smartspaces.sdk.internal.tap.TapControllerImpl
import com.dalronor.smartspaces.sdk.internal.unit.UnitParser
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.koin.Kointainer
import com.dalronor.util.koin.UtilsKoinModule
import com.dalronor.util.provider.HandlerProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit

/**
 * A magnet held to the phone (magnetometer input) picks the unit whose module is heard strongest
 * enough by the timed calibration, and tap listeners are told.
 */
@RunWith(RobolectricTestRunner::class)
class TapDetectionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() = Kointainer.close()

    @Test
    fun magnetTapPicksTheUnitInReach() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        StandInRadio.switchOn()
        val units = MutableObservableData<List<IotUnit>>().apply {
            value = listOf(
                IotUnit("act-door-1", "unit-room-1", "Room 1", IotUnit.Type.DOOR, IotUnit.HardwareType.SB_GATEWAY, "A-1"),
                IotUnit("act-door-2", "unit-room-2", "Room 2", IotUnit.Type.DOOR, IotUnit.HardwareType.SB_GATEWAY, "A-2")
            )
        }
        val tapController = TapControllerImpl()
        // the tap definitions of SdkKoinModule, over the real scan layer
        Kointainer.init(koinApplication {
            modules(
                module {
                    single<Context> { app }
                    single<Time.TimeProvider> { AndroidTimeProvider }
                    single { UnitParser() }
                    single<ObservableData<List<IotUnit>>> { units }
                    single<OnMagnetoTap> { tapController }
                    factory { (actuatorId: String, cancel: Cancellation, callback: (IotUnit?) -> Unit) ->
                        AwaitClosestUnit(actuatorId, cancel, get(), get(), get<HandlerProvider>(), get(), get(), callback)
                    }
                },
                UtilsKoinModule.module(app), BleScannerKoinModule.module(), DomainKoinModule.module("client")
            )
        })
        val tapped = mutableListOf<IotUnit>()
        tapController.registerTapEventListener { tapped.add(it) }
        Kointainer.koin.get<StartBleScanningUseCase>().execute()
        repeat(200) { if (!StandInRadio.isScanning) Thread.sleep(10) }

        val sensorManager = app.getSystemService(SensorManager::class.java)
        val magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensorManager).addSensor(magnetometer)
        TapController.install(app)
        Robolectric.buildActivity(Activity::class.java).setup()

        fun field(microTesla: Float) = shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(floatArrayOf(0f, 0f, microTesla)).build()
        )
        field(45f)
        field(46f)
        // Room 2 is far, Room 1 close by
        StandInRadio.advertise("00:11:22:33:44:66", "A-2", BleServiceId.BlueID.uuid, -95)
        StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -55)
        field(400f)

        repeat(300) {
            if (tapped.isEmpty()) {
                Thread.sleep(10)
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            }
        }
        assertEquals(listOf("act-door-1"), tapped.map { it.id })
        assertTrue(tapped.single().isNearby)
    }
}
