/*
 * Drives the Alarm tab from the app's start. Each test begins with one alarm, alarm-1, set forty
 * minutes ahead on AppStart.backend. It logs in, opens the tab, and checks three things: the rows
 * on screen, the triggers set in the AlarmManager (read through Robolectric's shadow), and the
 * alarm kept in the "alarms_prefs" preferences. A test can wait for the expected trigger time,
 * fire it, and follow the notification's intent into a new SingleActivity. Settings are fixed once
 * per class before the App exists, and every test ends with AppStart.stop, so the next test gets a
 * new App.
 */
package com.dalronor.smartworkspace.app

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import backend.StandInBackend

/** The Alarm tab and the alarms' notifications, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AlarmJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("alarms" to "true", "tabs" to "Door,Alarm")
    }

    /**
     * A getter, not a stored value, because each test runs against a new application instance.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()
    /**
     * Also a getter, so it always asks the current application for its AlarmManager.
     */
    private val alarmManager get() = app.getSystemService(AlarmManager::class.java)
    /**
     * The app sets each alarm this long before it activates, so every expected trigger below is
     * activatesAt - threshold.
     */
    private val threshold = AppBuildConfiguration().alarmNotificationThresholdInMillis
    private lateinit var alarm: StandInBackend.Alarm

    @Before
    fun addAlarm() {
        // The backend lives for the whole process and is shared by all test classes, so clearing
        // it leaves alarm-1 as the only alarm.
        AppStart.backend.alarms.clear()
        // Forty minutes ahead, so the countdown reads 40 min at first and 39 min once a minute has
        // passed.
        alarm = AppStart.backend.addAlarm("alarm-1", "unit-building", "Building A arms", System.currentTimeMillis() + 40 * 60_000L)
    }

    @After
    fun tearDown() = AppStart.stop()

    /**
     * Tests compare this whole list, so an extra or duplicated alarm fails the comparison just as
     * a missing one does.
     */
    private fun triggers() = shadowOf(alarmManager).scheduledAlarms.map { it.triggerAtTime }

    /**
     * True while the app keeps alarm-1 under its id.
     */
    private fun stored() = app.getSharedPreferences("alarms_prefs", Context.MODE_PRIVATE).contains("alarm-1")

    private fun rows(main: SingleActivity): List<String> {
        // The 20 ms of looper time lets pending list updates land before the texts are read.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        // Empty when the recycler view is not on show, for example while another tab is selected.
        return main.findViewById<View>(R.id.recyclerview)?.let { AppStart.texts(it) }.orEmpty()
    }

    /**
     * The common path into the tab: password login, the login screen closing, usable tabs, then
     * the Alarm tab listing alarm-1. It returns the controller so a test can send the activity
     * away and back.
     */
    private fun openAlarmTab(): ActivityController<SingleActivity> {
        val controller = AppStart.launch()
        val main = controller.get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitForTabs(main)
        // Setting selectedItemId navigates the same way a tap on the item would.
        main.findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = R.id.alarmFragment
        AppStart.waitUntil { rows(main).contains(alarm.name) }
        return controller
    }

    @Test
    fun alarmTabListsTheAlarmsWithStatusAndCountdownAndIsMarked() {
        val main = openAlarmTab().get()
        val rows = rows(main)
        assertTrue(rows.toString(), rows.containsAll(listOf(main.getString(R.string.alarm_list_title), main.getString(R.string.alarm_status_active))))
        // Either 39 or 40 minutes is accepted, because time passes between adding the alarm and
        // reading the row.
        assertTrue(rows.toString(), rows.any { it.matches(Regex("in 0 h (39|40) min")) })
        // The badge on the Alarm item marks that alarms exist;
        // alarmRemovedOnTheServerIsCancelledAndForgotten checks it disappears when none are left.
        assertNotNull(main.findViewById<BottomNavigationView>(R.id.bottomTabs).getBadge(R.id.alarmFragment))
    }

    @Test
    fun alarmIsSetBeforeItGoesOffAndItsNotificationOpensTheTabOnIt() {
        openAlarmTab()
        // Exactly one trigger is expected, at the threshold before the alarm activates.
        AppStart.waitUntil { triggers() == listOf(alarm.activatesAt - threshold) }
        // single() also fails if more than one alarm is scheduled; firing it runs its
        // PendingIntent.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).scheduledAlarms.single())
        ShadowLooper.idleMainLooper()
        // The notification must exist once the main looper has run the fired alarm's work.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's content intent is started the way the launcher would start it, in a
        // new SingleActivity.
        val opened = AppStart.launch(shadowOf(notification.contentIntent).savedIntent).get()
        AppStart.waitUntil { rows(opened).contains(alarm.name) }
        val entry = opened.getNavController().currentBackStackEntry!!
        assertEquals(R.id.alarmFragment, entry.destination.id)
        // The tab opens on this alarm, identified by the alarmId argument.
        assertEquals("alarm-1", entry.arguments!!.getString("alarmId"))
    }

    @Test
    fun postponeMovesTheAlarmAndReenableSetsItBack() {
        val main = openAlarmTab().get()
        // The first trigger must be set before postponing, so the click changes an existing alarm.
        AppStart.waitUntil { triggers().isNotEmpty() }
        main.findViewById<Button>(R.id.alarm_detail_postpone_button).performClick()
        // After postponing, the single trigger is POSTPONE_MILLIS later than before.
        AppStart.waitUntil { triggers() == listOf(alarm.activatesAt + StandInBackend.Alarm.POSTPONE_MILLIS - threshold) }
        assertTrue(alarm.postponed)
        AppStart.waitUntil { rows(main).contains(main.getString(R.string.alarm_status_postponed)) }
        main.findViewById<Button>(R.id.alarm_detail_reenable_button).performClick()
        // Re-enabling puts the trigger back at its original time.
        AppStart.waitUntil { triggers() == listOf(alarm.activatesAt - threshold) }
        assertFalse(alarm.postponed)
    }

    @Test
    fun alarmRemovedOnTheServerIsCancelledAndForgotten() {
        val controller = openAlarmTab()
        val main = controller.get()
        // Both must hold before the server drops the alarm; otherwise their absence afterwards
        // would prove nothing.
        AppStart.waitUntil { stored() && triggers().isNotEmpty() }
        AppStart.backend.alarms.clear()
        // Back in the app after a while, the alarms are asked for again.
        AppStart.awayAndBack(controller, seconds = 6)
        // Cancelling the trigger and forgetting the stored alarm must both happen.
        AppStart.waitUntil { triggers().isEmpty() && !stored() }
        AppStart.waitUntil { rows(main).contains(main.getString(R.string.alarm_info_none)) }
        assertNull(main.findViewById<BottomNavigationView>(R.id.bottomTabs).getBadge(R.id.alarmFragment))
    }

    @Test
    fun restartedWithTheAlarmManagerEmptiedTheStoredAlarmIsSetAgain() {
        openAlarmTab()
        AppStart.waitUntil { stored() && triggers().isNotEmpty() }
        // Stopping ends the activities, Koin and the scheduler instance, as the end of a process
        // would.
        AppStart.stop()
        // Empties the AlarmManager while the stored alarm stays in the preferences.
        shadowOf(alarmManager).scheduledAlarms.forEach { alarmManager.cancel(it.operation) }
        assertTrue(triggers().isEmpty())
        // There is no wait after this, so the App's creation must set the stored alarm again
        // before it returns.
        app.onCreate()
        assertEquals(listOf(alarm.activatesAt - threshold), triggers())
    }
}
