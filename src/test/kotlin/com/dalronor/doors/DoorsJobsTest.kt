/*
 * Drives the Doors tab from launch, with BLE adverts, lock grants and a gateway all simulated.
 * start grants scanning permissions and restarts the app so its startup sees them, then logs in;
 * its own waitUntil advances the main looper's clock by 100 ms on each poll so debounces and
 * timers fire. openNearby keeps advertising a door until it shows as nearest, taps it, and waits
 * for the opening to reach an outcome; backToTheDoorsAfterTheOutcome then checks when the app
 * returns. tearDown clears grants and stops the app, so every test starts from a fresh launch.
 */
package com.dalronor.doors

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.view.IotUnitImageView
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.AppStart
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import de.baimos.blueid.sdk.api.SecuredObject
import de.baimos.blueid.sdk.api.StandInTrustCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import standin.StandInGateway
import java.util.concurrent.TimeUnit

/** The Doors tab from the app's start, logged in as anna against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DoorsJobsTest {
    companion object {
        /**
         * Every advert uses this address, and the gateway test builds its device from the same
         * address so the adverts and the gateway match.
         */
        const val ADDRESS = "00:11:22:33:44:55"

        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure()
    }

    /**
     * The same application object survives restart, because restart runs onCreate on it again.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    private lateinit var main: SingleActivity

    @After
    fun tearDown() {
        StandInTrustCenter.clear()
        AppStart.stop()
    }

    /** The app starts on a phone where it may scan (Bluetooth on or not), or as it is, and the user logs in. */
    private fun start(username: String = "anna", password: String = "secret-1", bluetooth: Boolean = true, scanning: Boolean = true) {
        // Grants are made before any launch so that the first start already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Without switchOn the radio stays off, which the Bluetooth-off test relies on.
        if (bluetooth) StandInRadio.switchOn()
        // restart runs the app's onCreate again after the grants above; with scanning false the
        // app keeps the setup from its earlier start.
        if (scanning) restart() else main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, username, password)
        AppStart.waitUntil { login.isFinishing }
    }

    private fun restart() {
        // Stops the running app before onCreate runs again.
        AppStart.stop()
        app.onCreate()
        main = AppStart.launch().get()
    }

    private fun shown() = AppStart.texts(main.window.decorView)

    /** Waits while the app's clock runs on (its debounces and timers), a tenth of a second a turn. */
    private fun waitUntil(done: () -> Boolean) = AppStart.waitUntil {
        // Each poll advances the looper's clock by 100 ms, so delayed tasks come due; a ten-second
        // timer needs about a hundred polls.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        done()
    }

    /**
     * The name tells the app which door is advertising; -60 is the signal strength in dBm.
     */
    private fun hear(name: String, service: BleServiceId) = StandInRadio.advertise(ADDRESS, name, service.uuid, -60)

    /**
     * Fails the test with a NullPointerException when nothing is on the nav back stack.
     */
    private fun destination() = main.getNavController().currentDestination!!.id

    /**
     * Throws if the view is absent, so tests fail at the missing view instead of later.
     */
    private fun <T : View> view(id: Int): T = main.findViewById(id)!!

    private fun shows(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * Null while the nearest-door name is hidden, which is how "no door yet" reads.
     */
    private fun nearbyDoor() = view<TextView>(R.id.unit_name).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /** The favourites page's rows, scrolled to the top. */
    private fun favorites(): List<String> {
        view<RecyclerView>(R.id.recycler).scrollToPosition(0)
        ShadowLooper.idleMainLooper()
        // Star toggles carry their own text, which is filtered out so only section and room names
        // remain.
        return AppStart.texts(view(R.id.recycler)).filter { it != "☆" && it != "★" }
    }

    /** Taps the nearest door, [door] heard as [name] through [service], and hears it while it opens. */
    private fun openNearby(door: String, name: String, service: BleServiceId): IotUnitImageView {
        // Advertises on every poll until [door] is shown as the nearest door.
        waitUntil { hear(name, service); nearbyDoor() == door }
        view<View>(R.id.target).performClick()
        AppStart.waitUntil { destination() == R.id.openDoorFragment }
        val target = view<IotUnitImageView>(R.id.target)
        // Advertising continues during the opening because the app needs to keep hearing the door;
        // the sleep gives the connection real time.
        AppStart.waitUntil {
            hear(name, service)
            Thread.sleep(200)
            target.state != IotUnitImageView.State.Default
        }
        return target
    }

    private fun backToTheDoorsAfterTheOutcome() {
        // After 2.4 s the outcome screen is still shown, and 200 ms later the app is back on the
        // doors page, so the return falls between 2.4 s and 2.6 s.
        ShadowLooper.idleMainLooper(2_400, TimeUnit.MILLISECONDS)
        assertEquals(R.id.openDoorFragment, destination())
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(R.id.doorFragment, destination())
    }

    @Test
    fun nearbyShowsTheNearestDoorAfterItsAdvertElseNoDoors() {
        start()
        // With nothing heard yet, the no-doors text shows first.
        waitUntil { shows(R.id.textNoDoors) }
        // The name "A-2" on that service is Room 2.
        waitUntil { hear("A-2", BleServiceId.TapKey); nearbyDoor() == "Room 2" }
        assertTrue(!shows(R.id.textNoDoors))
    }

    @Test
    fun aUserWithoutDoorsGetsTheEmptyText() {
        // A user with no doors gets the empty text rather than the no-doors-nearby text.
        AppStart.backend.addUser("u-none", "nora", "secret-3", "Nora Lind")
        start("nora", "secret-3")
        waitUntil { shows(R.id.empty_text) }
        assertTrue(!shows(R.id.textNoDoors))
    }

    @Test
    fun notTheRightDoorShowsAfterTenSecondsAndSwitchesToFavorites() {
        start()
        // "No doors nearby" shows before the doors are read; the text after ten seconds needs them (the waves show).
        waitUntil { shows(R.id.textNoDoors) && shows(R.id.waves) }
        assertTrue(!shows(R.id.notTheDeviceYouAreLookingForText))
        // Advances the clock ten seconds in one step so the hint's timer fires.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue("Not the door you are looking for?" in shown())
        view<View>(R.id.notTheDeviceYouAreLookingForText).performClick()
        ShadowLooper.idleMainLooper()
        // Tapping the hint moves the pager to the favourites page.
        assertEquals(DoorTabs.Favorites.index, view<ViewPager2>(R.id.view_pager).currentItem)
    }

    @Test
    fun aBlueIdDoorOpensAfterOneClockSettingAndALowBatteryIsRecorded() {
        val lock = SecuredObject.Lock("act-door-1", false, true)
        StandInTrustCenter.grant("trustcenter.example", lock)
        start()
        assertEquals(IotUnitImageView.State.Success, openNearby("Room 1", "A-1", BleServiceId.BlueID).state)
        assertEquals(1, lock.openings())
        backToTheDoorsAfterTheOutcome()
        // Once the app is back on the doors page, the low battery is reported to the backend under
        // the lock's id.
        waitUntil { AppStart.backend.lockBatteryStatus["act-door-1"] == "low" }
    }

    @Test
    fun anUngrantedLockShowsTheFailure() {
        // No lock is granted here, so the opening ends in Fail.
        start()
        val target = openNearby("Room 1", "A-1", BleServiceId.BlueID)
        assertEquals(IotUnitImageView.State.Fail, target.state)
        assertTrue("Door opening failed" in shown())
        backToTheDoorsAfterTheOutcome()
    }

    @Test
    fun aGatewayDoorOpensThroughItsGateway() {
        @Suppress("DEPRECATION")
        val gateway = StandInGateway(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), BleServiceId.TapKey.uuid.uuid)
        start()
        // Request ids present before the opening, so the single new request can be found
        // afterwards.
        val earlier = AppStart.backend.actuatorRequests.keys.toSet()
        val target = openNearby("Room 2", "A-2", BleServiceId.TapKey)
        assertEquals(IotUnitImageView.State.Success, target.state)
        // The gateway received exactly one message for the opening.
        assertEquals(1, gateway.messages().size)
        val request = AppStart.backend.actuatorRequests.values.single { it.id !in earlier }
        assertEquals("act-door-2", request.actuatorId)
        // The backend request's status moves to "opened" as the clock advances.
        waitUntil { request.status == "opened" }
    }

    @Test
    fun aStarredDoorIsAFavoriteAfterARestartAndARowTapOpensIt() {
        // Favourites need no scanning, so the app is launched without a restart.
        start(scanning = false)
        view<ViewPager2>(R.id.view_pager).currentItem = DoorTabs.Favorites.index
        // Before any star, rows read as a section, a building and its rooms; child 3 is Room 2's
        // row.
        waitUntil { favorites() == listOf("Others", "Building A", "Room 1", "Room 2") }
        val recycler = view<RecyclerView>(R.id.recycler)
        recycler.getChildAt(3).findViewById<ToggleButton>(R.id.favorite_star)!!.performClick()
        // Starring moves Room 2 into a Favorites section shown above Others.
        waitUntil { favorites().take(3) == listOf("Favorites", "Room 2", "Others") }
        val star = recycler.getChildAt(1).findViewById<ToggleButton>(R.id.favorite_star)!!
        assertEquals("Remove Room 2 from favorites", star.contentDescription)

        // After a restart the favourite is still listed, so it is kept beyond the app's memory.
        restart()
        AppStart.waitUntil { main.findViewById<View>(R.id.view_pager) != null }
        view<ViewPager2>(R.id.view_pager).currentItem = DoorTabs.Favorites.index
        waitUntil { favorites().take(2) == listOf("Favorites", "Room 2") }
        // Child 1 is the Room 2 row under Favorites; tapping it opens the door screen.
        view<RecyclerView>(R.id.recycler).getChildAt(1).performClick()
        AppStart.waitUntil { destination() == R.id.openDoorFragment }
    }

    @Test
    fun withBluetoothOffTheDoorsTabAsksToTurnItOn() {
        // The radio stays off, so the tab asks for Bluetooth instead of listing doors.
        start(bluetooth = false)
        waitUntil { "Please turn on Bluetooth" in shown() }
    }
}
