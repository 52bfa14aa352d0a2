/*
 * Drives the post-box flow end to end through the App's Koin graph. Before each test, location is
 * granted, the radio is switched on, anna logs in, the test waits for scanning, and a collector
 * starts copying nearby post boxes into a field. boxInReach registers a box under an address,
 * serves its serial number over GATT and keeps advertising until the nearby list contains it.
 * Tests then open boxes through PostBoxController and read the box's openings counter. tearDown
 * clears the registered boxes and stops the app, so the next test starts empty.
 */
package com.dalronor.smartspaces.sdk

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.dalronor.response.Result
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import com.dalronor.smartspaces.domain.postbox.PostBox
import com.dalronor.smartspaces.domain.postbox.PostBoxCredentials
import com.dalronor.smartspaces.domain.postbox.internal.PostBoxStorage
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.AppStart
import com.dalronor.util.koin.Kointainer
import com.renz.myrenzbox.MyRenzSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Post boxes through the SDK that App builds at start (its Koin PostBoxController), logged in as
 * anna: the stand-in backend's letter box PKA1 (box-user / box-pass), heard through StandInRadio.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PostBoxJobsTest {
    companion object {
        const val BOX = "00:11:22:33:44:A1"

        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure()
    }

    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * A getter, so each use resolves the controller from the Koin graph the app currently holds.
     */
    private val postBoxes get() = app.koinApplication.koin.get<PostBoxController>()
    private var nearby = emptyList<NearbyPostBox>()

    /**
     * Runs the suspend block on the IO dispatcher and polls with AppStart.waitUntil until the
     * Deferred completes. It then returns the value; getCompleted rethrows if the block failed.
     */
    private fun <T> await(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        AppStart.waitUntil { result.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    @Before
    fun logInAndWatch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        StandInRadio.switchOn()
        // Broadcasts the adapter state change after the shadow adapter was enabled.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        assertTrue(await { app.koinApplication.koin.get<UserManager>().usernamePasswordLogin("anna", "secret-1") } is Result.Success)
        // Waits until a scan callback is registered before the collector starts, so the
        // advertisements sent later have a receiver.
        AppStart.waitUntil { StandInRadio.isScanning }
        // The collector keeps running for the rest of the test and overwrites nearby with every
        // emission, so assertions read the latest list.
        CoroutineScope(Dispatchers.IO).launch { postBoxes.getNearbyPostBoxes().collect { nearby = it } }
    }

    @After
    fun tearDown() {
        MyRenzSdk.BOXES.clear()
        AppStart.stop()
    }

    /** The letter box in reach at [address], its serial number PKA1, until [nearby] shows it. */
    private fun boxInReach(address: String, password: String = "box-pass"): MyRenzSdk.StandInBox {
        val box = MyRenzSdk.StandInBox("box-user", password).also { MyRenzSdk.BOXES[address] = it }
        StandInRadio.serveSerialNumber(address, "PKA1")
        // Advertises again on every poll, so the box keeps being heard until it shows up in
        // nearby, however long that takes.
        AppStart.waitUntil {
            StandInRadio.advertise(address, "box", BleServiceId.MyRenz.uuid, -60)
            nearby.any { it.bluetoothDevice.address == address }
        }
        return box
    }

    @Test
    fun boxInReachIsListedWithItsCredentialsUntilItsScansTimeOut() {
        boxInReach(BOX)
        // The listing carries the PKA id read over GATT and the credentials of the logged-in
        // user's box.
        assertEquals(listOf(PostBox.LetterPostBox("PKA1", PostBoxCredentials("box-user", "box-pass"))), nearby.map { it.postBox })
        assertEquals(BOX, await { Kointainer.koin.get<PostBoxStorage>().getAddressForPkaId("PKA1") })

        // The shadow clock moves six seconds with no box advertisement, and then an unrelated
        // BlueID unit is heard; after that the box is expected to drop out of nearby.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6))
        StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -60)
        AppStart.waitUntil { nearby.isEmpty() }
        // the box's Bluetooth module was replaced: its PKA id is now heard at another address
        boxInReach("00:11:22:33:44:A2")
    }

    @Test
    fun openingConnectsAuthenticatesAndOpens() {
        val box = boxInReach(BOX)
        // A Success result plus exactly one counted opening shows that connecting, authenticating
        // and opening each ran once.
        assertTrue(await { postBoxes.open(nearby.single(), app) } is Result.Success)
        assertEquals(1, box.openings)
    }

    @Test
    fun otherCredentialsAreRefusedAndABoxOutOfReachFails() {
        val box = boxInReach(BOX, password = "changed")
        // The box was registered with the password "changed" while the listing carries box-pass,
        // so authentication is refused and nothing opens.
        val refused = await { postBoxes.open(nearby.single(), app) } as Result.Error
        assertEquals("PKARequestResponse: Error", refused.throwable.message)
        assertEquals(0, box.openings)

        // With no boxes registered, the same nearby entry now fails with an unknown device status.
        MyRenzSdk.BOXES.clear()
        val absent = await { postBoxes.open(nearby.single(), app) } as Result.Error
        assertEquals("PKADeviceStatus: Unknown", absent.throwable.message)
    }
}
