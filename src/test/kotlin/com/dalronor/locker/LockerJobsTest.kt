/*
 * Tests the Locker tab from launch to opening a lock, with Bluetooth, location and BlueID keys
 * faked per test. setUp grants location, turns Bluetooth on through StandInRadio and grants keys
 * for both lockers in StandInTrustCenter; openTab logs anna in and selects the locker tab. waitFor
 * polls until a text shows, re-advertising a BLE device on every poll when a name is given so the
 * scan keeps seeing it, and click finds a visible text and clicks its nearest clickable ancestor.
 * Tests add bookings and units in AppStart.backend, and tearDown removes them again so later tests
 * start from the backend's own data.
 */
package com.dalronor.locker

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartspaces.sdk.Refresh
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.AppStart
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.baimos.blueid.sdk.api.SecuredObject
import de.baimos.blueid.sdk.api.StandInTrustCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The Locker tab from the app's start as anna, against the stand-in backend: her locker group
 * "Lockers floor 1" (advertising "L") with lockers L-1 and L-2, BlueID locks she holds keys for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class LockerJobsTest {
    private val backend = AppStart.backend
    /**
     * The same Lock object is granted in setUp and read through openings(), so it counts how often
     * the app opened locker 1 during a test.
     */
    private val locker1 = SecuredObject.Lock("unit-locker-1", true, false)
    private lateinit var main: SingleActivity

    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure()
    }

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Scanning needs fine location granted and location switched on; both are set before any
        // test launches the app.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // The app has read the adapter's state while it started; the broadcast tells it the change.
        StandInRadio.switchOn()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        // Keys for both lockers are granted under trustcenter.example; tearDown clears them.
        StandInTrustCenter.grant("trustcenter.example", locker1)
        StandInTrustCenter.grant("trustcenter.example", SecuredObject.Lock("unit-locker-2", true, false))
    }

    @After
    fun tearDown() {
        AppStart.stop()
        StandInTrustCenter.clear()
        // Removes only bookings on locker units and the second group that
        // theGroupPickedInTheListIsOffered adds, keeping what the backend began with.
        backend.bookings.values.removeIf { it.unitId.startsWith("unit-locker-") }
        backend.units.remove("unit-lockers-2")
    }

    private fun openTab() {
        main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitForTabs(main)
        main.findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = R.id.locker_navigation_graph
        ShadowLooper.idleMainLooper()
    }

    /**
     * Measures and lays out the decor view at 1080×1920 on every call, so views shown since the
     * last frame have real sizes before their texts are read or clicked.
     */
    private fun screen(): View = main.window.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun shows(text: String) = AppStart.texts(screen()).contains(text)

    /**
     * With advertising set, each poll advertises a BlueID device for that name at an address built
     * from its hash: "L" hashes to 76, 76 % 90 + 10 = 86, giving 00:11:22:33:44:86, and "L-1"
     * hashes to 74480, giving 74480 % 90 + 10 = 60. A timeout is rethrown listing every text on
     * screen, so a failure shows what was displayed instead.
     */
    private fun waitFor(text: String, advertising: String? = null) = try {
        AppStart.waitUntil {
            advertising?.let { StandInRadio.advertise("00:11:22:33:44:${it.hashCode() % 90 + 10}", it, BleServiceId.BlueID.uuid, -55) }
            shows(text)
        }
    } catch (e: AssertionError) {
        throw AssertionError("no \"$text\" in ${AppStart.texts(screen())}")
    }

    /**
     * Depth-first search that skips any view that is not VISIBLE together with its whole subtree,
     * so texts on hidden screens are never matched; it returns the first TextView whose text
     * equals the given one exactly.
     */
    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun click(text: String) {
        var view: View? = find(screen(), text) ?: error("no \"$text\" in ${AppStart.texts(screen())}")
        // The matching TextView is often a label inside a clickable row or button, so the click
        // goes to its nearest clickable ancestor; a text with none fails at !!.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The group is found in reach only while its name L is advertised, so this wait keeps
     * advertising it.
     */
    private fun nearGroup() = waitFor("Give me a locker", advertising = "L")

    /**
     * Starts a minute ago with no end, so the booking is already running when the tab loads it.
     */
    private fun book(unitId: String, userId: String) = backend.addBooking(unitId, userId, System.currentTimeMillis() - 60_000, null)

    @Test
    fun loadsFirstThenTellsNoneNearbyAndOffersTheGroupInReach() {
        openTab()
        // Loading… is asserted before the looper advances; idling three seconds of main-looper
        // time lets the delayed work run before the empty state is expected.
        assertTrue(shows("Loading…"))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitFor("No lockers nearby")
        nearGroup()
        assertTrue(shows("Lockers floor 1"))
    }

    @Test
    fun giveMeALockerBooksOneOpensItAndShowsItBooked() {
        openTab()
        nearGroup()
        click("Give me a locker")
        // After booking, locker 1 is opened while its lock L-1 is advertised, so openings() reads
        // 1 once the booked screen shows.
        waitFor("Open and keep", advertising = "L-1")
        assertTrue(shows("Locker 1"))
        assertEquals(1, locker1.openings())
        assertTrue(backend.bookings.values.any { it.unitId == "unit-locker-1" && it.userId == "u1" && !it.ended })
    }

    @Test
    fun theGroupPickedInTheListIsOffered() {
        // Adds a second locker group that is never advertised in this test, so it can only be
        // reached through the list; tearDown removes it.
        backend.addUnit("unit-lockers-2", "Lockers floor 2", "M", "unit-building", "u1").kind = "locker"
        openTab()
        nearGroup()
        click("Not the right locker?")
        waitFor("Lockers floor 2")
        assertTrue(shows("Lockers floor 1"))
        click("Lockers floor 2")
        waitFor("Give me a locker")
        assertTrue(shows("Lockers floor 2"))
    }

    @Test
    fun withEveryLockerTakenTheNoLockerScreenLeadsToTheGroupList() {
        openTab()
        nearGroup()
        // Both lockers are taken by u2 after the offer is shown, so the booking request finds none
        // free.
        book("unit-locker-1", "u2")
        book("unit-locker-2", "u2")
        click("Give me a locker")
        waitFor("No locker available")
        click("Try other lockers")
        waitFor("Lockers floor 1")
        // The locker module's R is spelled out because the bare R in this file is the one imported
        // from the app package.
        assertEquals(com.dalronor.locker.R.id.lockerGroupSelectionFragment, (main.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment).navController.currentDestination!!.id)
    }

    @Test
    fun aGroupWithEveryLockerTakenIsOfferedAsUnavailable() {
        // Booked before the tab opens, so the group is already full when it is first offered.
        book("unit-locker-1", "u2")
        book("unit-locker-2", "u2")
        openTab()
        waitFor("No locker available", advertising = "L")
        assertTrue(!shows("Give me a locker"))
        click("Try other lockers")
        waitFor("Lockers floor 1")
    }

    @Test
    fun openAndKeepOpensTheLockerAndReturnsToTheBookedScreen() {
        book("unit-locker-1", "u1")
        openTab()
        waitFor("Open and keep")
        click("Open and keep")
        waitFor("Open and keep", advertising = "L-1")
        assertEquals(1, locker1.openings())
    }

    @Test
    fun openAndEndEndsTheBookingAndBookAgainBooksAgain() {
        val booking = book("unit-locker-1", "u1")
        openTab()
        waitFor("Open and keep")
        click("Open and end")
        waitFor("Book again", advertising = "L-1")
        assertTrue(booking.ended)
        click("Book again")
        waitFor("Open and keep", advertising = "L-1")
        assertEquals(2, locker1.openings())
    }

    @Test
    fun withBluetoothOffTheTabShowsTheWarning() {
        openTab()
        shadowOf(main.getSystemService(BluetoothManager::class.java).adapter).setEnabled(false)
        main.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        waitFor("Please turn on Bluetooth")
    }

    @Test
    fun bookingsThatFailToLoadAreLoadedAgainOnRetry() {
        book("unit-locker-1", "u1")
        openTab()
        waitFor("Open and keep")
        // Stopping the backend makes the refresh fail; finally restarts it on the same port so the
        // address the app uses keeps working even when the wait fails.
        val port = backend.port()
        backend.stop()
        try {
            // as another tab may reload them
            GlobalContext.get().get<SmartSpacesSdk>().refresh(Refresh.MyBookings)
            waitFor("Something went wrong")
        } finally {
            backend.start(port)
        }
        click("Retry")
        waitFor("Open and keep")
    }

    @Test
    fun aFailedEndShowsTheErrorScreen() {
        val booking = book("unit-locker-1", "u1")
        openTab()
        waitFor("Open and keep")
        // Marking the booking ended behind the app's back makes its end request fail, which leads
        // to the error screen and then a retry.
        booking.ended = true
        click("Open and end")
        waitFor("The booking could not be ended", advertising = "L-1")
        click("Retry")
        waitFor("Open and keep")
    }
}
