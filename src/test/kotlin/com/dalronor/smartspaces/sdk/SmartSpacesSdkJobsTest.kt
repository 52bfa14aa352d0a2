/*
 * Exercises the SDK built by SmartSpaceSdkFactory against StandInBackendConnection's server. It
 * covers login and logout, unit listing and proximity, bookings, IoT devices and their state, raw
 * GraphQL, push token registration, push message parsing and unit refresh. setUp installs a key
 * store provider when none exists, grants location, enables the radio and builds the SDK from a
 * proxied BuildConfiguration. Most tests then call logIn, which waits for the user status to
 * become Ready. Suspend APIs are called through backend.await, and state changes are polled with
 * backend.waitUntil. tearDown closes the Koin container, removes Timber trees and stops the
 * server, so nothing carries over between tests.
 */
package com.dalronor.smartspaces.sdk

import android.Manifest
import android.app.Application
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.dalronor.core.BuildConfiguration
import com.dalronor.encryptor.FakeAndroidKeyStore
import com.dalronor.push.DalronorFirebaseMessagingService
import com.dalronor.push.NotificationType
import com.dalronor.push.PushMessage
import com.dalronor.push.call.Call
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.StandInBackendConnection
import com.dalronor.smartspaces.backend.apollo.user.GetUserQuery
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.time.DateTimeConverter
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.smartspaces.sdk.model.StateChangeRequest
import com.dalronor.smartworkspace.app.utils.SmartSpaceSdkFactory
import com.dalronor.util.koin.Kointainer
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.lang.reflect.Proxy
import java.security.Security
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SDK as the app builds it (SmartSpaceSdkFactory) against the stand-in backend on 127.0.0.1,
 * with units heard through the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner::class)
class SmartSpacesSdkJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val backend = StandInBackendConnection()
    private lateinit var sdk: SmartSpacesSdk

    /** The app's build configuration, pointing at the stand-in backend. */
    private fun configuration(): BuildConfiguration {
        // Keyed by getter name. isMagnetoTapEnabled is false, which keeps tap detection out of
        // these tests.
        val values = mapOf(
            "getBaseUrl" to backend.server.baseUrl(),
            "getClientId" to StandInBackendConnection.CLIENT_ID,
            "getCertificates" to setOf("sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="),
            "isMagnetoTapEnabled" to false
        )
        // The dynamic proxy ignores the proxy and the arguments and answers by method name alone.
        // Any getter missing from the map throws an error naming it, so a setting the SDK newly
        // reads shows up as a failure.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BuildConfiguration::class.java)) { _, method, _ ->
            values[method.name] ?: error("not configured: ${method.name}")
        } as BuildConfiguration
    }

    @Before
    fun setUp() {
        // Security providers are global to the JVM, so the provider is added only when no
        // AndroidKeyStore provider is present yet.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeAndroidKeyStore())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        StandInRadio.switchOn()
        sdk = SmartSpaceSdkFactory.create(app, configuration())
    }

    @After
    fun tearDown() {
        Kointainer.close()
        Timber.uprootAll()
        backend.stop()
    }

    private fun logIn() {
        // A successful login call is not enough on its own; the status must also reach Ready
        // before a test uses the SDK.
        assertTrue(backend.await { sdk.userManager.usernamePasswordLogin("anna", "secret-1") } is Result.Success)
        val status = observe(sdk.userManager.statusLiveData)
        backend.waitUntil { status() == UserManager.Status.Ready }
    }

    /**
     * Attaches a no-op observer that is never removed, which keeps the LiveData active so that
     * derived LiveData keep updating; the returned function reads the current value.
     */
    private fun <T> observe(data: androidx.lifecycle.LiveData<T>): () -> T? {
        val observer = androidx.lifecycle.Observer<T> { }
        data.observeForever(observer)
        return { data.value }
    }

    @Test
    fun logsInAndOut() {
        val status = observe(sdk.userManager.statusLiveData)
        // the login posts the BlueID device id in the background and stores the device id again;
        // a logout before that would have the old device id stored afresh
        val posted = CountDownLatch(1)
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("posted BlueId deviceId")) posted.countDown()
            }
        })
        // A wrong password must fail before the real login runs.
        assertTrue(backend.await { sdk.userManager.usernamePasswordLogin("anna", "wrong") } is Result.Error)
        logIn()
        assertEquals(UserManager.Status.Ready, status())
        // Allows up to ten seconds for the background post; a timeout returns false and fails the
        // test.
        assertTrue(posted.await(10, TimeUnit.SECONDS))

        sdk.userManager.logout()
        // Matched with is, so any NotLoggedIn instance counts.
        backend.waitUntil { status() is UserManager.Status.NotLoggedIn }
        // Logging in again after a logout must reach Ready once more.
        logIn()
    }

    @Test
    fun listsUnitsAndSeesWhichAreNearby() {
        logIn()
        fun units(availability: Availability) =
            backend.await { sdk.unitController.getUnits(availability, Sorting.Distance, IotUnit.Type.DOOR).first { it.isNotEmpty() } }
        assertEquals(setOf("unit-building", "unit-room-1", "unit-room-2"), units(Availability.All).map { it.unitId }.toSet())
        // Before any advertisement is heard, no unit is marked nearby.
        assertTrue(units(Availability.All).none { it.isNearby })

        // A BlueID advertisement named A-1 is expected to make unit-room-1, and only that unit,
        // available now.
        StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -60)
        val nearby = units(Availability.AvailableNow)
        assertEquals(listOf("unit-room-1"), nearby.map { it.unitId })
        assertEquals(IotUnit.HardwareType.BLUE_ID, nearby.single().hardwareType)
    }

    @Test
    fun createsListsAndRemovesBookings() {
        logIn()
        val now = System.currentTimeMillis()
        // Starts one day ahead (86400000 ms) and lasts one hour (3600000 ms), which falls inside
        // the two-day listing window used below.
        val startsAt = DateTimeConverter.toIso8601(now + 86_400_000)
        val endsAt = DateTimeConverter.toIso8601(now + 86_400_000 + 3_600_000)
        val created = backend.await { sdk.bookingManager.createBooking("unit-room-2", startsAt, endsAt, UUID.randomUUID().toString()) }
        val id = (created as Result.Success).data.id
        fun listed() = (backend.await {
            // Lists bookings from now to two days ahead, first page of 20, and returns their ids.
            sdk.bookingManager.getBookings(DateTimeConverter.toIso8601(now), DateTimeConverter.toIso8601(now + 2 * 86_400_000), PageConfig(20, null))
        } as Result.Success).data.items.map { it.id }
        assertTrue(id in listed())
        assertTrue(backend.await { sdk.bookingManager.removeBooking(id) } is Result.Success)
        assertTrue(id !in listed())
    }

    @Test
    fun readsIotDevices() {
        logIn()
        // The filter names two kinds, and exactly one device of each is expected.
        val devices = backend.await { sdk.iotDevicesController.getIotDevices(Sorting.None, IotDeviceFilter(setOf("MyRenzBox", "Light")), null, 60_000).first() }
        assertEquals(setOf("iot-letter-1" to "MyRenzBox", "iot-light-1" to "Light"), (devices as Result.Success).data.map { it.id to it.kind }.toSet())
    }

    @Test
    fun changesAnIotDeviceStateAndTheReadShowsIt() {
        logIn()
        val controller = sdk.iotDevicesController
        assertTrue(backend.await { controller.execute(StateChangeRequest("iot-lamp-1", "on")) } is Result.Success)
        val devices = backend.await { controller.getIotDevices(Sorting.None, null, null, 60_000).first() }
        val lamp = (devices as Result.Success).data.single { it.id == "iot-lamp-1" }
        assertEquals(listOf("on", "unit-room-2", "Room 2"), listOf(lamp.state, lamp.unitId, lamp.unitName))
        // "open" is refused for the lamp, and a device id the server does not know is refused too.
        assertTrue(backend.await { controller.execute(StateChangeRequest("iot-lamp-1", "open")) } is Result.Error)
        assertTrue(backend.await { controller.execute(StateChangeRequest("iot-none", "on")) } is Result.Error)
        // Reads the server's own record, which shows that the refused requests left the lamp "on".
        assertEquals("on", backend.server.iotDevices.getValue("iot-lamp-1").state)
    }

    @Test
    fun runsAGraphQlQuery() {
        logIn()
        val user = backend.await { sdk.graphQl.query(GetUserQuery()) }
        assertEquals("Anna Berg", (user as Result.Success).data.viewer?.fullName)
    }

    @Test
    fun registersThePushToken() {
        logIn()
        assertTrue(backend.await { sdk.pushNotificationController.registerFirebaseDeviceToken("fcm-1") } is Result.Success)
        assertTrue(backend.server.mobileDevices.values.any { it.pushNotificationsToken == "fcm-1" })
    }

    /**
     * Collects what the base service passes on after parsing, so the test can see which messages
     * got through.
     */
    class ReceivingService : DalronorFirebaseMessagingService() {
        val received = mutableListOf<PushMessage>()
        override fun onMessageReceived(pushMessage: PushMessage) {
            received += pushMessage
        }
    }

    @Test
    fun pushMessagesReachTheAppParsedAndUnknownOnesAreDropped() {
        val service = Robolectric.buildService(ReceivingService::class.java).create().get()
        // Each message carries only a notification_type data entry.
        fun receive(type: String) = service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("notification_type", type).build())
        receive(NotificationType.StopCall.value)
        receive("unknown")
        // Only the StopCall message arrives, as Call.Stop; the unknown type is dropped.
        assertEquals(listOf<PushMessage>(Call.Stop), service.received)
    }

    @Test
    fun refreshReloadsTheUnits() {
        logIn()
        backend.await { sdk.unitController.getUnits(Availability.All, Sorting.None, IotUnit.Type.DOOR).first { it.isNotEmpty() } }
        // Added on the server after the first load. The wait after the refresh checks that the new
        // unit then appears in the flow.
        backend.server.addUnit("unit-room-3", "Room 3", "A-3", "unit-building", "u1")
        sdk.refresh(Refresh.IotUnits)
        backend.await { sdk.unitController.getUnits(Availability.All, Sorting.None, IotUnit.Type.DOOR).first { units -> units.any { it.unitId == "unit-room-3" } } }
    }
}
