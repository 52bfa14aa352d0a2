/*
 * Drives an incoming intercom call end to end under Robolectric. logIn starts the app through
 * AppStart and sets the intercom switch, callPush asks AppStart.backend for a call push aimed at
 * anna's latest registered device, and push hands that data to AppFirebaseMessagingService and
 * drains the main looper. ring then lets the shadow TelecomManager accept the single incoming
 * call, and incomingScreen and answer build the call activities from the notification's
 * full-screen intent and the accept button's started intent. Every screen built is kept in screens
 * so tearDown can end them before AppStart.stop, and the tests assert on the Connection, the
 * notification, the ringtone player and the Jitsi bridge.
 */
package com.dalronor.intercom

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.TelecomManager
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import androidx.test.core.app.ApplicationProvider
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.intercom.ui.incoming.IncomingCallActivity
import com.dalronor.intercom.ui.ongoing.OngoingCallActivity
import com.dalronor.intercom.ui.ongoing.jitsi.JitsiWebInterface
import com.dalronor.intercom.ui.settings.IntercomSettingsView
import com.dalronor.smartworkspace.app.App
import com.dalronor.smartworkspace.app.AppStart
import com.dalronor.smartworkspace.app.firebase.messaging.AppFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Intercom calls as a new user gets them: anna logs in with the intercom built in and switched on,
 * the stand-in backend builds the pushes for her registered device, the app's messaging service
 * receives them, Robolectric's Telecom asks the app's connection service for the call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class IntercomCallJobsTest {
    /**
     * Runs once for the whole class: the settings are in place before any test builds the
     * application, and the property is cleared afterwards so it does not carry over to later test
     * classes in the same JVM.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() {
            // Internal login and the intercom feature are switched on for every test here, which
            // is why logIn can use the password login and the call screens exist at all.
            AppStart.configure("loginType" to "internal", "intercom" to "true")
            // The screens share the call's connection through a bound service.
            System.setProperty("robolectric.bindRealServices", "true")
        }

        @AfterClass
        @JvmStatic
        fun done() {
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    /** The call screens, ended with the app's so that the process lifecycle counts none of them. */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Reversed so the screen built last, such as the ongoing call started from the incoming
        // one, is torn down first; runCatching keeps a screen that its test already finished or
        // destroyed from stopping the rest, so AppStart.stop still runs.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        AppStart.stop()
    }

    private val app get() = ApplicationProvider.getApplicationContext<App>()
    private val telecom get() = shadowOf(app.getSystemService(TelecomManager::class.java))
    /**
     * Read afresh on each access, so after a decline or a stop push it turns null once the app has
     * cancelled the notification posted under id 6189.
     */
    private val notification: Notification? get() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(6189)
    /**
     * Filled by the create listener installed in logIn with the last MediaPlayer the app creates,
     * which the tests treat as the ringtone.
     */
    private var ringtone: MediaPlayer? = null
    /**
     * True only while that player is in STARTED; with no player created yet it is false.
     */
    private val ringing get() = ringtone?.let { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } == true

    private fun logIn(intercomSwitchedOn: Boolean = true) {
        // Gives every data source empty media info so the shadow player accepts whatever the app
        // plays, and records each new player in ringtone.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { player, _ -> ringtone = player }
        val main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        // The login screen finishing marks a completed login; only then are the tabs waited for.
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitForTabs(main)
        // The switch is set on a freshly built settings view rather than reached through
        // navigation; withTheSwitchOffACallPushShowsNothing passes false to check that the push is
        // then ignored.
        IntercomSettingsView(main).findViewById<Switch>(R.id.enable_call_notification_switch).isChecked = intercomSwitchedOn
    }

    /**
     * Takes the last device registered for u1, the one this login registered, so the push is built
     * for this install.
     */
    private fun callPush() = AppStart.backend.incomingCallPush(
        AppStart.backend.mobileDevices.values.last { it.userId == "u1" }.id, "iot-intercom-1", 30
    )

    private fun push(data: Map<String, String>) {
        // A fresh service per push, called directly through onMessageReceived instead of through
        // FCM; idling the main looper afterwards runs what the handler posted, so callers can
        // assert at once.
        val service = Robolectric.setupService(AppFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(data).build())
        ShadowLooper.idleMainLooper()
    }

    /** The call reaches Telecom, which creates the connection and has the app show it. */
    private fun ring(): Connection {
        push(callPush())
        // allowIncomingCall makes the shadow ask the app's connection service for the pending call
        // and returns the Connection it created, which !! requires to exist.
        val connection = telecom.allowIncomingCall(telecom.onlyIncomingCall)!!
        ShadowLooper.idleMainLooper()
        // Invoked the way Telecom invokes it, so the incoming-call notification and ringing that
        // tests check after ring() are in place when it returns.
        connection.onShowIncomingCallUi()
        return connection
    }

    private fun incomingScreen(): ActivityController<IncomingCallActivity> {
        // Starts the incoming screen from the Intent saved inside the notification's full-screen
        // PendingIntent, exactly as tapping it would; without a prior ring() the notification is
        // null and !! throws.
        val intent = shadowOf(notification!!.fullScreenIntent).savedIntent
        // Kept in screens for tearDown, and the looper is idled so work the activity posts during
        // setup has run.
        return Robolectric.buildActivity(IncomingCallActivity::class.java, intent).setup().also { screens += it; ShadowLooper.idleMainLooper() }
    }

    private fun answer(): Pair<Connection, ActivityController<OngoingCallActivity>> {
        val connection = ring()
        val screen = incomingScreen().get()
        screen.findViewById<View>(R.id.incoming_call_accept_button).performClick()
        // Robolectric records started activities instead of launching them, so the Intent the
        // accept button started is taken from the shadow and built into the ongoing screen by
        // hand.
        val intent: Intent = shadowOf(screen).nextStartedActivity
        return connection to Robolectric.buildActivity(OngoingCallActivity::class.java, intent).setup().also { screens += it }
    }

    @Test
    fun loginRegistersThePushTokenWithTheServer() {
        logIn()
        val firebase = app.koinApplication.koin.get<FirebaseRepository>()
        // The token is read through the app's own FirebaseRepository on an IO coroutine while
        // waitUntil keeps polling, then the test waits until the backend's latest device for u1
        // carries that same token.
        val deferred = CoroutineScope(Dispatchers.IO).async { firebase.getDeviceToken() }
        AppStart.waitUntil { deferred.isCompleted }
        val token = deferred.getCompleted().dataOrNull!!
        AppStart.waitUntil { AppStart.backend.mobileDevices.values.last { it.userId == "u1" }.pushNotificationsToken == token }
    }

    @Test
    fun callPushShowsTheNotificationAndScreenWithTheUnitAndRings() {
        logIn()
        ring()
        // The unit name comes from the push the backend built; the actions are checked in order,
        // Decline first, which declineInTheNotificationEndsTheRinging relies on when it sends
        // actions[0].
        val notification = notification!!
        assertEquals("Incoming call from Building A", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf("Decline", "Answer"), notification.actions.map { it.title.toString() })
        assertTrue(ringing)
        val screen = incomingScreen().get()
        assertTrue(AppStart.texts(screen.window.decorView).contains("Incoming call from Building A"))
    }

    @Test
    fun pushWithABadFieldShowsNothing() {
        logIn()
        val data = callPush().toMutableMap()
        // Replaces only credentials.cipher_key inside the iot_device JSON and leaves the other
        // fields intact, so the app must drop the push for that one field before reaching Telecom
        // or posting a notification.
        data["iot_device"] = JSONObject(data["iot_device"]!!).apply { getJSONObject("credentials").put("cipher_key", "AAAA") }.toString()
        push(data)
        assertTrue(telecom.allIncomingCalls.isEmpty())
        assertNull(notification)
    }

    @Test
    fun declineOnTheScreenEndsTheCall() {
        logIn()
        val connection = ring()
        val screen = incomingScreen().get()
        screen.findViewById<View>(R.id.incoming_call_decline_button).performClick()
        ShadowLooper.idleMainLooper()
        // REJECTED distinguishes a user's decline from the MISSED of a stop push and the LOCAL of
        // a hang-up.
        assertEquals(DisconnectCause.REJECTED, connection.disconnectCause.code)
        assertNull(notification)
        assertTrue(!ringing)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun declineInTheNotificationEndsTheRinging() {
        logIn()
        ring()
        val screen = incomingScreen().get()
        // actions[0] is Decline, per the order asserted in the notification test; the decline goes
        // through the notification's PendingIntent rather than the screen's button and must still
        // finish the open incoming screen.
        notification!!.actions[0].actionIntent.send()
        ShadowLooper.idleMainLooper()
        assertNull(notification)
        assertTrue(!ringing)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun answerOpensTheCallWithItsRoomAndJoiningHidesConnecting() {
        logIn()
        val (connection, call) = answer()
        assertEquals(Connection.STATE_ACTIVE, connection.state)
        assertTrue(!ringing)
        val audio = call.get().findViewById<WebView>(R.id.audio_webview)
        // The shadow WebView only records the URL it was asked to load, so the next line checks
        // that the bundled page really exists in the assets.
        assertEquals("file:///android_asset/jitsi.html", shadowOf(audio).lastLoadedUrl)
        assertTrue(app.assets.list("")!!.contains("jitsi.html"))
        // The page reads the conference domain, room and token through JitsiWebInterface's static
        // getters; the room is the intercom's id and the token must equal the backend's callToken
        // for that intercom.
        assertEquals("conference.example", JitsiWebInterface.domain())
        assertEquals("iot-intercom-1", JitsiWebInterface.roomName())
        assertEquals(AppStart.backend.iotDevices["iot-intercom-1"]!!.callToken, JitsiWebInterface.jsonWebToken())
        val status = call.get().findViewById<View>(R.id.jitsi_connection_status_textview)
        // The connecting status stays VISIBLE until the page reports joining; calling
        // onVideoConferenceJoined as the page would and draining the looper sets it to INVISIBLE,
        // which keeps its space in the layout.
        assertEquals(View.VISIBLE, status.visibility)
        JitsiWebInterface.onVideoConferenceJoined()
        ShadowLooper.idleMainLooper()
        assertEquals(View.INVISIBLE, status.visibility)
    }

    @Test
    fun openDoorDuringTheCallOpensTheIntercomsDoor() {
        logIn()
        val call = answer().second.get()
        call.findViewById<View>(R.id.ongoing_call_open_door_button).performClick()
        val openButton = call.findViewById<View>(R.id.open_button)
        val success = call.getColor(R.color.success)
        // Opening the door is asynchronous, so the test polls until the open button shows the
        // success colour and then checks the backend recorded the intercom as open.
        AppStart.waitUntil { (openButton.background as? ColorDrawable)?.color == success }
        assertEquals("open", AppStart.backend.iotDevices["iot-intercom-1"]!!.state)
    }

    @Test
    fun hangUpEndsTheCallAndTellsThePage() {
        logIn()
        val (connection, call) = answer()
        call.get().findViewById<View>(R.id.ongoing_call_end_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(call.get().isFinishing)
        // Removed from screens because this test drives the lifecycle itself: the disconnect cause
        // and the WebView's last JavaScript are only checked after pause and stop have run and the
        // looper has drained, and destroy comes last.
        screens -= call
        call.pause().stop()
        ShadowLooper.idleMainLooper()
        assertEquals(DisconnectCause.LOCAL, connection.disconnectCause.code)
        val audio = call.get().findViewById<WebView>(R.id.audio_webview)
        assertEquals("api.executeCommand('hangup');", shadowOf(audio).lastEvaluatedJavascript)
        call.destroy()
    }

    @Test
    fun stopPushEndsTheRingingCall() {
        logIn()
        val connection = ring()
        push(AppStart.backend.stopCallPush())
        // A stop push for a call that is still ringing ends it as MISSED and clears both the
        // notification and the ringtone.
        assertEquals(DisconnectCause.MISSED, connection.disconnectCause.code)
        assertNull(notification)
        assertTrue(!ringing)
    }

    @Test
    fun withTheSwitchOffACallPushShowsNothing() {
        logIn(intercomSwitchedOn = false)
        push(callPush())
        // With the switch off, the push leaves no incoming call in Telecom and posts no
        // notification.
        assertTrue(telecom.allIncomingCalls.isEmpty())
        assertNull(notification)
    }
}
