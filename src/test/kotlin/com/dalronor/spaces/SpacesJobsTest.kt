/*
 * Drives the Spaces tab of the running App by the texts on screen. Each test sets device states on
 * the test backend, launches, logs in, selects the Spaces tab and then finds rows and buttons by
 * their visible text. Device states live in the backend's map, so tests reset or restore what they
 * change. A separate class checks the quick-action choice directly, and another one puts Spaces
 * first among the tabs.
 */
package com.dalronor.spaces

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.smartspaces.sdk.model.IotDevice
import com.dalronor.spaces.detail.QuickActionFactory
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.AppStart
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Spaces tab from the app's start, logged in as anna, against the stand-in backend; on a tall
 * screen, so that each list shows all its rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "h1200dp")
class SpacesJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "internal")
    }

    /**
     * The backend's device map; tests read it to see the states the app sent and edit it to make a
     * request fail.
     */
    private val devices = AppStart.backend.iotDevices
    private lateinit var main: SingleActivity

    @After
    fun tearDown() = AppStart.stop()

    private fun openSpaces() {
        // Earlier tests switch devices, so the starting states are reset before every launch.
        listOf("iot-lamp-1", "iot-aircon-1").forEach { devices.getValue(it).state = "off" }
        devices.getValue("iot-jalousie-1").state = "closed"
        main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitForTabs(main)
        main.findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = R.id.spaces_navigation_graph
    }

    private fun texts() = AppStart.texts(main.window.decorView)

    /**
     * Flattens the view tree depth first, each view before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Waits until the text is anywhere in the window, then returns the first visible TextView with
     * exactly that text. It throws if the text sits only in hidden views.
     */
    private fun shown(text: String): TextView {
        AppStart.waitUntil { text in texts() }
        return views(main.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }
    }

    /** The list row that shows [text]. */
    private fun row(text: String): View {
        var view: View = shown(text)
        // The text must be inside a RecyclerView row. Climbing stops at the list's direct child,
        // so the whole row is returned, not a label inside it.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun tap(text: String) = row(text).performClick()

    private fun tapButton(text: String) = (shown(text) as Button).performClick()

    /**
     * The title of the first visible Toolbar, which is the current screen's.
     */
    private fun title() = views(main.window.decorView).filterIsInstance<Toolbar>().first { it.isShown }.title.toString()

    @Test
    fun spacesTabListsAnnasSpacesByName() {
        openSpaces()
        AppStart.waitUntil { texts().containsAll(listOf("Building A", "Room 1", "Room 2")) }
        assertFalse("Other building" in texts())
    }

    @Test
    fun aSpaceShowsOnlyItsDevicesWithIconAndStatus() {
        openSpaces()
        tap("Room 2")
        val rows = listOf("Lamp (iot-lamp-1)", "Jalousie (iot-jalousie-1)", "Light (iot-light-1)").map { row(it) }
        assertEquals("Room 2", title())
        // The air conditioner belongs to Room 1, so it must not be listed among Room 2's devices.
        assertFalse("AirCondition (iot-aircon-1)" in texts())
        rows.forEach { row ->
            assertTrue(row.findViewById<ImageView>(R.id.row_icon).drawable != null)
            assertTrue(AppStart.texts(row).any { it.startsWith("State: ") })
        }
        assertTrue("State: closed" in AppStart.texts(rows[1]))
    }

    @Test
    fun quickActionChangesTheStateOnTheServerAndARefusalShowsTheError() {
        openSpaces()
        tap("Room 2")
        // Only the lamp, reset to off, offers "Set on", since a Light has no quick action.
        tapButton("Set on")
        AppStart.waitUntil { "State: on" in AppStart.texts(row("Lamp (iot-lamp-1)")) }
        assertEquals("on", devices.getValue("iot-lamp-1").state)
        // With the jalousie removed from the backend, its action fails and the backend's message
        // must appear. The finally block puts the device back for later tests.
        val jalousie = devices.remove("iot-jalousie-1")!!
        try {
            tapButton("Set open")
            shown("IoT device iot-jalousie-1 not found")
        } finally {
            devices["iot-jalousie-1"] = jalousie
        }
    }

    @Test
    fun aDeviceOpensItsDetailByKindWhereAChangeReachesTheServer() {
        openSpaces()
        tap("Room 1")
        tap("AirCondition (iot-aircon-1)")
        AppStart.waitUntil { title() == "AirCondition (iot-aircon-1)" }
        // The detail screen is chosen by device kind; the air conditioner's starts at Off with
        // mode buttons.
        shown("Off")
        tapButton("Heat")
        AppStart.waitUntil { "State: heat" in texts() }
        assertEquals("heat", devices.getValue("iot-aircon-1").state)
        // Two back presses lead from the detail through Room 1 back to the space list.
        main.onBackPressed()
        main.onBackPressed()
        tap("Room 2")
        tap("Lamp (iot-lamp-1)")
        tapButton("Switch on")
        AppStart.waitUntil { devices.getValue("iot-lamp-1").state == "on" && "State: on" in texts() }
        main.onBackPressed()
        tap("Jalousie (iot-jalousie-1)")
        tapButton("Open")
        AppStart.waitUntil { devices.getValue("iot-jalousie-1").state == "open" && "Close" in texts() }
        main.onBackPressed()
        tap("Light (iot-light-1)")
        // A Light's detail has only a notice and no action button.
        shown("This kind of device can only be shown here")
        assertFalse(views(main.window.decorView).any { it is Button && it.isShown && it.id == R.id.row_action })
    }
}

@RunWith(RobolectricTestRunner::class)
class SpacesRulesTest {
    private val factory = QuickActionFactory(ApplicationProvider.getApplicationContext<Context>().resources)

    private fun device(kind: String, state: String?) = IotDevice("d", kind, emptyList(), state, "u", "U")

    @Test
    fun quickActionTakesTheKindsNextStateTheFirstFromAnUnknownOneAndNoneForAnUnknownKind() {
        // Traces the cycle off to cool, cool to heat and heat back to off. A null state is outside
        // the cycle and gets the first state, off, while a Light gets no action at all.
        val next = listOf("off", "cool", "heat", null).map { factory.create(device("AirCondition", it))?.request?.state }
        assertEquals(listOf("cool", "heat", "off", "off"), next)
        assertNull(factory.create(device("Light", "off")))
    }
}

/** Spaces as the first tab: its overview is made before the login and lists anna's spaces once she has logged in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SpacesFirstTabJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "internal", "tabs" to "Spaces,Door")
    }

    @After
    fun tearDown() = AppStart.stop()

    @Test
    fun theFirstTabListsAnnasSpacesAfterHerLogin() {
        val main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        // Only the login's end is awaited, not waitForTabs: the overview made before the login
        // must fill its list once the user is known.
        AppStart.waitUntil { AppStart.texts(main.window.decorView).containsAll(listOf("Building A", "Room 1", "Room 2")) }
    }
}
