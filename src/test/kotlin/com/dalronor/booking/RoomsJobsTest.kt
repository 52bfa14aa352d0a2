/*
 * Drives the Rooms tab end to end under Robolectric against the backend held by AppStart. Each
 * test seeds bookings in that backend, then launches and logs in through openRooms, and checks the
 * screen by waiting for visible texts. The helpers build on one another: openSchedule opens the
 * room list if needed, picks a day in the calendar dialog and clicks the room's row, and then
 * hourRow, background and tapHour act on that schedule's hour rows. The backend outlives a single
 * test, so ids in added and every booking of user u1 are removed around each test. The second
 * class checks that with Rooms as the first tab, the list shows a booking once the login finishes.
 */
package com.dalronor.booking

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.view.View
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.dalronor.core.view.IotUnitImageView
import com.dalronor.smartspaces.blescanner.StandInRadio
import com.dalronor.smartspaces.domain.internal.bluetooth.BleServiceId
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.AppStart
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.baimos.blueid.sdk.api.SecuredObject
import de.baimos.blueid.sdk.api.StandInTrustCenter
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** The Rooms tab from the app's start against the stand-in backend, logged in as anna. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RoomsJobsTest {
    /**
     * A getter rather than a stored value, so each access reads whatever backend AppStart holds at
     * that moment.
     */
    private val backend get() = AppStart.backend
    /**
     * Ids of every booking a test creates directly; tearDown removes exactly these, including
     * bookings made for other users that clear would not touch.
     */
    private val added = mutableListOf<String>()
    /**
     * Set only by openRooms, so any helper that reads main must run after it.
     */
    private lateinit var main: SingleActivity

    companion object {
        /**
         * Runs once for the class: internal login, and the tab bar holds Door first and Rooms
         * second, so openRooms has to switch tabs.
         */
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "internal", "tabs" to "Door,Rooms")
    }

    /** Other tests share the backend: anna starts without bookings. */
    @Before
    fun clear() {
        // "u1" is the id the tests book under for the logged-in user; removeIf on the values view
        // deletes entries from the map itself.
        backend.bookings.values.removeIf { it.userId == "u1" }
    }

    @After
    fun tearDown() {
        // The order matters: grants are cleared, the app is stopped so it makes no more requests,
        // and only then are the added bookings and any booking the app created for u1 removed.
        StandInTrustCenter.clear()
        AppStart.stop()
        added.forEach { backend.bookings.remove(it) }
        clear()
    }

    /**
     * Epoch millis of local hour [hour] on [day] in the device zone; for example hour 10 gives
     * 10:00 that day, and hour 24 gives the next midnight, which makes a booking from 0 to 24
     * cover the whole day.
     */
    private fun at(day: LocalDate, hour: Int) = day.atStartOfDay(ZoneId.systemDefault()).plusHours(hour.toLong()).toInstant().toEpochMilli()

    private fun book(unitId: String, userId: String, day: LocalDate, from: Int, to: Int) {
        // The backend's returned id is recorded so tearDown can delete the booking.
        added += backend.addBooking(unitId, userId, at(day, from), at(day, to)).id
    }

    /**
     * Collects texts from the whole decor view, so toolbar titles, lists and empty texts all
     * count.
     */
    private fun texts() = AppStart.texts(main.window.decorView)

    /**
     * Waits until all the given texts are present at the same time, in any order and anywhere in
     * the window.
     */
    private fun waitFor(vararg text: String) = AppStart.waitUntil { texts().containsAll(text.toList()) }

    private fun openRooms() {
        main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        // The login screen finishing marks the end of a successful login.
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitForTabs(main)
        // Selecting the bottom item whose id is the booking graph is how the Rooms tab is opened.
        main.findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = R.id.booking_navigation_graph
        // The safe call keeps the wait going while the Rooms layout is not inflated yet, and the
        // wait ends once the first load has stopped refreshing.
        AppStart.waitUntil { main.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing == false }
    }

    private fun newBooking() {
        main.findViewById<View>(R.id.new_booking).performClick()
        // The location spinner fills asynchronously; a count of 2, "All locations" plus the single
        // building, is taken as the sign that it has loaded.
        AppStart.waitUntil { main.findViewById<Spinner>(R.id.spinner)?.adapter?.count == 2 }
    }

    private fun pickDay(day: LocalDate) {
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_calendar, 0)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based while monthValue is one-based, so March (3) is
        // passed as 2.
        dialog.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the date change reach the room list before the caller checks its texts.
        ShadowLooper.idleMainLooper()
    }

    private fun openSchedule(room: String, day: LocalDate) {
        // The new-booking button exists only on My bookings. After a back press from a schedule
        // the app is already on the room list, so the button is absent and newBooking is skipped.
        if (main.findViewById<View>(R.id.new_booking) != null) newBooking()
        pickDay(day)
        waitFor(room)
        // The first laid-out row whose texts include [room] is clicked; if no such row is laid
        // out, first throws and the test fails.
        val recycler = main.findViewById<RecyclerView>(R.id.recyclerview)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { room in AppStart.texts(it) }.performClick()
        // The progress view turning GONE marks the end of loading the schedule.
        AppStart.waitUntil { main.findViewById<View>(R.id.progress)?.visibility == View.GONE }
    }

    private fun hourRow(hour: Int): View {
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        // Hour h sits at adapter position h + 1, one position ahead of it; hour 10 is position 11.
        // Scrolling and idling first make sure its holder is bound.
        recycler.scrollToPosition(hour + 1)
        ShadowLooper.idleMainLooper()
        // The non-null assertion fails the test if the row still isn't laid out after the scroll.
        return recycler.findViewHolderForAdapterPosition(hour + 1)!!.itemView
    }

    /**
     * The drawable resource the row's background was inflated from, or 0 when the row has no
     * background; tests compare this with booked_pattern or room_schedule_add_top_error.
     */
    private fun background(hour: Int) = hourRow(hour).background?.let { shadowOf(it).createdFromResId } ?: 0

    /**
     * The tests tap the same hour twice to book that hour, and idling after each click lets its
     * effect render before the next check.
     */
    private fun tapHour(hour: Int) {
        hourRow(hour).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Only rows currently laid out as children are returned, not every adapter item.
     */
    private fun myBookingRows() = main.findViewById<RecyclerView>(R.id.recycler).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    private fun swipe(row: View) {
        val recycler = main.findViewById<RecyclerView>(R.id.recycler)
        // Relies on the swipe helper being the list's first item decoration, which is where
        // ItemTouchHelper registers itself when attached.
        val helper = recycler.getItemDecorationAt(0) as ItemTouchHelper
        // Robolectric can't perform a real swipe gesture, so the private callback is read by
        // reflection and told that the row was swiped left.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(recycler.getChildViewHolder(row), ItemTouchHelper.LEFT)
    }

    @Test
    fun myBookingsAreEmptyAtFirstAndPullingRefreshes() {
        // The booking is added after the first load, so it can only appear through the refresh
        // that follows.
        openRooms()
        AppStart.waitUntil { main.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        book("unit-room-1", "u1", LocalDate.now().plusDays(1), 10, 11)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        // The private refresh listener is called directly, which has the same effect as a pull
        // without running the gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("Room 1", "Tomorrow 10:00 - 11:00")
        assertEquals(View.GONE, main.findViewById<View>(R.id.emptyText).visibility)
    }

    @Test
    fun newBookingListsTheRoomsOfALocationWithTheirAvailability() {
        // Other users' bookings three days ahead: Room 1 from 0 to 2 shows "Free after 02:00" and
        // Room 2, with none, shows "Free". The next day Room 1 is booked 8 to 10 ("Free until
        // 08:00") and Room 2 for the whole day ("Unavailable").
        val day = LocalDate.now().plusDays(3)
        book("unit-room-1", "u2", day, 0, 2)
        book("unit-room-1", "u2", day.plusDays(1), 8, 10)
        book("unit-room-2", "u2", day.plusDays(1), 0, 24)
        openRooms()
        newBooking()
        val spinner = main.findViewById<Spinner>(R.id.spinner)
        assertEquals(listOf("All locations", "Building A"), (0 until 2).map { spinner.adapter.getItem(it).toString() })
        pickDay(day)
        waitFor("Room 1", "Free after 02:00", "Room 2", "Free")
        pickDay(day.plusDays(1))
        waitFor("Free until 08:00", "Unavailable")
        // Index 1 is "Building A"; both rooms belong to it, so filtering keeps both with the same
        // availability.
        spinner.setSelection(1)
        ShadowLooper.idleMainLooper()
        waitFor("Room 1", "Free until 08:00", "Room 2", "Unavailable")
    }

    @Test
    fun aRoomShowsTodaysScheduleAndThatOfADayPickedFromTheCalendar() {
        val today = LocalDate.now()
        val hour = java.time.LocalTime.now().hour
        // Uses the current hour so that today's schedule has a booked row. At hour 23, hour + 1 is
        // 24, which at turns into the next midnight.
        book("unit-room-1", "u2", today, hour, hour + 1)
        book("unit-room-1", "u2", today.plusDays(2), 9, 10)
        openRooms()
        openSchedule("Room 1", today)
        assertTrue(texts().containsAll(listOf("Room 1", "Today")))
        assertEquals(R.drawable.booked_pattern, background(hour))
        // Back returns to the room list, which has no new-booking button, so the next openSchedule
        // only picks the day.
        main.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        openSchedule("Room 1", today.plusDays(2))
        assertTrue(texts().contains(com.dalronor.core.DateFormatter.dayMonth.format(today.plusDays(2))))
        assertEquals(R.drawable.booked_pattern, background(9))
        // Hour 11 of that day has no booking, so its row has no background and reads as 0.
        assertEquals(0, background(11))
    }

    @Test
    fun bookingAFreePeriodShowsItInMyBookingsAndKeepsItInTheDatabase() {
        openRooms()
        openSchedule("Room 1", LocalDate.now().plusDays(1))
        // Two taps on the same free hour send a one-hour booking from 10:00 to 11:00.
        tapHour(10)
        tapHour(10)
        // The refresh layout reappearing means the app has gone back to My bookings.
        AppStart.waitUntil { main.findViewById<View>(R.id.swiperefresh) != null }
        waitFor("Room 1", "Tomorrow 10:00 - 11:00")
        assertTrue(backend.bookings.values.any { it.userId == "u1" && it.startsAt == at(LocalDate.now().plusDays(1), 10) })
        // The booking is also written to the app's local "booking-database", which is read here
        // directly in read-only mode.
        val path = main.getDatabasePath("booking-database").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT roomName FROM bookings", null).use { assertTrue(it.moveToFirst() && it.getString(0) == "Room 1") }
        }
    }

    @Test
    fun anOverlappingBookingShowsTheServersMessageAndATooLongOneIsNotSent() {
        val tomorrow = LocalDate.now().plusDays(1)
        // Another user holds Room 1 from 14 to 15 tomorrow, so booking that hour is refused by the
        // backend and its message is shown as a toast.
        book("unit-room-1", "u2", tomorrow, 14, 15)
        openRooms()
        openSchedule("Room 1", tomorrow)
        assertEquals(R.drawable.booked_pattern, background(14))
        tapHour(14)
        tapHour(14)
        AppStart.waitUntil { ShadowToast.getTextOfLatestToast() == "Unit unit-room-1 is already booked at that time" }
        main.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        openSchedule("Room 2", tomorrow)
        tapHour(10)
        // A tap on 10 and then on 12 marks a three-hour range; the top row then shows the error
        // drawable and the confirming tap on 11 sends nothing.
        tapHour(12)
        assertEquals(R.drawable.room_schedule_add_top_error, background(10))
        tapHour(11)
        assertEquals(main.getString(R.string.create_booking_error), ShadowToast.getTextOfLatestToast())
        // Neither attempt may leave a booking for u1 in the backend.
        assertTrue(backend.bookings.values.none { it.userId == "u1" })
    }

    @Test
    fun cancellingAPlannedBookingRemovesItAndARefusedCancelShowsTheError() {
        book("unit-room-1", "u1", LocalDate.now().plusDays(1), 16, 17)
        val now = System.currentTimeMillis()
        // Room 2's booking began ten minutes ago (600,000 ms) and ends in fifty (3,000,000 ms), so
        // it is running when the cancel is attempted.
        added += backend.addBooking("unit-room-2", "u1", now - 600_000L, now + 3_000_000L).id
        openRooms()
        waitFor("Room 1", "Room 2")
        swipe(myBookingRows().first { "Room 1" in AppStart.texts(it) })
        AppStart.waitUntil { "Room 1" !in texts() }
        // A cancelled booking stays in the backend map with its cancelled flag set; it is not
        // deleted.
        assertTrue(backend.bookings.values.first { it.unitId == "unit-room-1" && it.userId == "u1" }.cancelled)
        swipe(myBookingRows().first { "Room 2" in AppStart.texts(it) })
        // The refused cancel surfaces as this toast, and the row stays in the list.
        AppStart.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_message_failed_to_delete_booking) }
        assertTrue("Room 2" in texts())
    }

    @Test
    fun withTheRoomsDoorHeardNearbyItsScheduleOpensTheDoor() {
        val lock = SecuredObject.Lock("act-door-1", true, false)
        // Grants the lock to this trust-center host so that opening it can succeed; tearDown
        // clears the grant.
        StandInTrustCenter.grant("trustcenter.example", lock)
        // the app may scan: permissions and Bluetooth are there when it starts
        val app = ApplicationProvider.getApplicationContext<App>()
        // Permissions and location are set up before the app's onCreate runs again, because
        // startup is where the app decides whether it may scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        StandInRadio.switchOn()
        AppStart.stop()
        app.onCreate()
        // Each call sends one advert at -60 dBm; it is repeated inside the waits so the door keeps
        // counting as nearby.
        val hear = { StandInRadio.advertise("00:11:22:33:44:55", "A-1", BleServiceId.BlueID.uuid, -60) }
        openRooms()
        openSchedule("Room 1", LocalDate.now())
        // The gateway button appears only once the room's door has been heard.
        AppStart.waitUntil { hear(); main.findViewById<View>(R.id.gateway).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.gateway).performClick()
        AppStart.waitUntil { main.getNavController().currentDestination!!.id == R.id.openDoorFragment }
        val state = { main.findViewById<IotUnitImageView>(R.id.target)?.state }
        // The sleep gives the opening's background work real time between adverts; the state
        // starts as null or Default and changes when the opening ends.
        AppStart.waitUntil { hear(); Thread.sleep(200); state() !in listOf(null, IotUnitImageView.State.Default) }
        assertEquals(IotUnitImageView.State.Success, state())
        // Exactly one opening reached the lock.
        assertEquals(1, lock.openings())
    }
}

/** Rooms as the first tab: My bookings is made before the login and lists ben's booking (sample data) once he has logged in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RoomsFirstTabJobTest {
    companion object {
        /**
         * Rooms is listed first here, so it is the tab that is shown right after launch.
         */
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "internal", "tabs" to "Rooms,Door")
    }

    @After
    fun tearDown() = AppStart.stop()

    @Test
    fun theFirstTabListsBensBookingAfterHisLogin() {
        val main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "ben", "secret-2")
        AppStart.waitUntil { login.isFinishing }
        // No tab switch is needed: the first tab's list, created before the login, shows Room 1
        // once the login has finished.
        AppStart.waitUntil { "Room 1" in AppStart.texts(main.window.decorView) }
    }
}
