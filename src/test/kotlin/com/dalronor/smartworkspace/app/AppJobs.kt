/*
 * AppStart is the harness the job tests share. It starts one StandInBackend for the process and
 * turns settings into smartspaces.* system properties. It then launches SingleActivity with a
 * connected network and a reset process lifecycle, and opens the activities that screen starts.
 * Every ActivityController it builds is kept, so stop can end them newest first and then shut down
 * Koin, Kointainer, Firebase and the alarm scheduler, letting the next App start from nothing.
 * waitUntil is how tests let asynchronous work land: it runs the main looper until a condition
 * holds or fails after 15 seconds. Each test class below calls configure in @BeforeClass and
 * AppStart.stop after every test.
 */
package com.dalronor.smartworkspace.app

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.smartworkspace.app.activities.login.externalidentifier.ExternalIdentifierLoginActivity
import com.dalronor.smartworkspace.app.activities.login.internal.LoginUsernameActivity
import com.dalronor.smartworkspace.app.activities.login.oauth.ExternalOAuthLoginActivity
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.dalronor.smartworkspace.app.activities.permission.PermissionActivity
import com.dalronor.smartworkspace.app.activities.pin.PinActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalronor.alarms.internal.AlarmSchedulerImpl
import com.google.firebase.FirebaseApp
import com.dalronor.encryptor.FakeAndroidKeyStore
import com.dalronor.util.koin.Kointainer
import java.security.Security
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import backend.StandInBackend

/**
 * Starts the app as the launcher does: the stand-in backend, the real App (settings given as
 * smartspaces.* properties before it is created), SingleActivity and the screens it opens.
 */
object AppStart {
    /**
     * Created and started on first use, then shared by every test class in the process; a test
     * that needs a known set of data clears and refills it itself.
     */
    val backend: StandInBackend by lazy { StandInBackend().withSampleData().start(0) }

    /**
     * configure must run before the App is created. Every known setting is cleared first, so one
     * class's settings do not carry over to the next class. For example, configure("pin" to
     * "always") leaves smartspaces.pin=always and the other settings unset.
     */
    fun configure(vararg settings: Pair<String, String>) {
        // The encryption repository keeps its key in the Android key store.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeAndroidKeyStore())
        // Reading baseUrl starts the backend through the lazy property if it is not running yet.
        System.setProperty("smartspaces.baseUrl", backend.baseUrl())
        listOf("loginType", "pin", "forceBluetoothAndLocation", "tabs", "myRenz", "intercom", "alarms").forEach { System.clearProperty("smartspaces.$it") }
        settings.forEach { (name, value) -> System.setProperty("smartspaces.$name", value) }
    }

    /**
     * Holds every controller in the order it was built, for stop and for screen.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /** Also ends the activities, so the process lifecycle (one per run) counts none of them. */
    fun stop() {
        // Newest first; runCatching keeps one failing activity from leaving the others running.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        // Closing Koin and Kointainer lets the next App's onCreate set them up again.
        stopKoin()
        Kointainer.close()
        FirebaseApp.clearInstancesForTest()
        // One scheduler a process: the next App makes its own.
        AlarmSchedulerImpl.instance = null
    }

    /** Every screen goes to the background (the process lifecycle reports that after a short delay), then [back] returns. */
    fun awayAndBack(back: ActivityController<*>, seconds: Long = 1) {
        // Every activity is stopped, not only [back], so that no started activity is left and the
        // process lifecycle sees the app in the background.
        controllers.forEach { runCatching { it.pause().stop() } }
        // Moves the clock by seconds, which covers the lifecycle's delay; AlarmJobsTest passes 6
        // so that enough time passes for the alarms to be asked for again.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS)
        // Only [back] comes to the foreground again.
        back.start().resume()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Compared by identity, because each test gets a new application object.
     */
    private var lifecycleStartedFor: android.content.Context? = null

    /**
     * The optional intent lets a test open the app as a notification would.
     */
    fun launch(intent: Intent? = null): ActivityController<SingleActivity> {
        // A phone's working network, and its main process named as WorkManager expects.
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()
        val network = app.getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi network is set as the active one.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        // The capabilities are marked validated, so the active network counts as having working
        // internet.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, validated)
        app.applicationInfo.processName = app.packageName
        // Library manifests are not merged here, so their start-up providers never run. Once an
        // application (each run registers the process lifecycle's callbacks again), which is a
        // new process: its lifecycle counts no activity of an earlier test and reports the start.
        if (lifecycleStartedFor !== app) {
            // The ProcessLifecycleOwner singleton outlives tests, so its private counters are
            // reset by reflection: nothing started or resumed, with pause and stop already sent.
            val owner = ProcessLifecycleOwner.get()
            listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
                ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
            }
            // Running its initializer provider by hand attaches the lifecycle to the new
            // application.
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        }
        lifecycleStartedFor = app
        // setup() creates, starts, resumes and shows the activity; the controller is recorded for
        // stop.
        return Robolectric.buildActivity(SingleActivity::class.java, intent).setup().also { controllers += it }
    }

    /** The activity SingleActivity (or another) started next, created and shown. */
    fun <T : Activity> next(from: Activity, type: Class<T>): ActivityController<T> {
        // The start may come from an asynchronous callback, hence the wait.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        // Taking nextStartedActivity removes the intent, so the next call sees the following
        // start.
        val intent = shadowOf(from).nextStartedActivity
        // A missing intent or component fails here, because its class name is then null.
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { controllers += it }
    }

    /** Runs the main looper until [done] holds; the SDK answers on its own threads. A timeout says what the screen showed. */
    fun waitUntil(done: () -> Boolean) {
        // The 15-second limit is measured in wall-clock time, because the SDK answers on real
        // threads.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() >= end) fail("timed out; the screen showed ${screen()}")
            ShadowLooper.idleMainLooper()
            // The short sleep gives those threads time to post their results.
            Thread.sleep(20)
        }
    }

    /** The tabs once a person can use them: shown, and the loading overlay, which takes every touch until the SDK is ready, gone. */
    fun waitForTabs(main: SingleActivity) = waitUntil {
        // Visible tabs alone are not enough, because the overlay still blocks touches until it is
        // hidden.
        main.findViewById<View>(R.id.bottomTabs).visibility == View.VISIBLE && main.findViewById<View>(R.id.loading).visibility != View.VISIBLE
    }

    /** The texts of the newest activity started here that is not finishing. */
    private fun screen() = controllers.map { it.get() }.lastOrNull { !it.isFinishing }?.let { texts(it.window.decorView) }

    /**
     * Collects texts depth first in child order and skips any subtree that is INVISIBLE or GONE.
     * For example, a visible layout with a visible TextView "Doors" and a gone TextView gives
     * ["Doors"]. Buttons are TextViews, so their labels are included, and blank texts are dropped.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun tabTitles(activity: SingleActivity): List<String> {
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottomTabs).menu
        // Titles come in menu order, which is the order in which the tabs appear.
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    /**
     * Expects main to have started LoginUsernameActivity. It does not wait for the answer; callers
     * wait on isFinishing or on the error.
     */
    fun loginWithPassword(main: SingleActivity, username: String, password: String): LoginUsernameActivity {
        val login = next(main, LoginUsernameActivity::class.java).get()
        login.findViewById<EditText>(R.id.username_input).setText(username)
        login.findViewById<EditText>(R.id.password_input).setText(password)
        login.findViewById<Button>(R.id.login_button).performClick()
        return login
    }
}

/**
 * Internal login by username and password, with three tabs configured.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class UsernameLoginJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "internal", "tabs" to "Door,Rooms,Spaces")
    }

    @After
    fun tearDown() = AppStart.stop()

    @Test
    fun firstStartAsksForUsernameAndPasswordAndTheLoginReachesTheTabs() {
        val main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitUntil { main.findViewById<View>(R.id.bottomTabs).visibility == View.VISIBLE }
        // The configured types Door,Rooms,Spaces show the titles Doors, Rooms and Spaces.
        assertEquals(listOf("Doors", "Rooms", "Spaces"), AppStart.tabTitles(main))
    }

    @Test
    fun wrongPasswordShowsTheErrorAndAnEmptyFieldIsRefused() {
        val main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "wrong")
        val error = login.findViewById<TextView>(R.id.loginError)
        AppStart.waitUntil { error.visibility == View.VISIBLE }
        assertTrue(!login.isFinishing)
        // Hiding the error lets the next assert see it shown again, this time for the empty field.
        error.visibility = View.GONE
        login.findViewById<EditText>(R.id.password_input).setText("")
        login.findViewById<Button>(R.id.login_button).performClick()
        // The looper runs only once and there is no wait, so the empty password must be refused
        // without a server answer.
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, error.visibility)
    }
}

/**
 * Login with an external identifier typed in by hand.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ExternalLoginJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "external_token")
    }

    @After
    fun tearDown() = AppStart.stop()

    @Test
    fun externalIdentifierLoginReachesTheTabs() {
        val main = AppStart.launch().get()
        val login = AppStart.next(main, ExternalIdentifierLoginActivity::class.java).get()
        login.findViewById<EditText>(R.id.externalIdentifierTextInputEditText).setText("ext-token-anna")
        login.findViewById<Button>(R.id.loginButton).performClick()
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitUntil { main.findViewById<View>(R.id.bottomTabs).visibility == View.VISIBLE }
        // No tabs setting is given, so the list here is the app's default.
        assertEquals(listOf("Doors", "Rooms", "Lockers", "Spaces"), AppStart.tabTitles(main))
    }
}

/**
 * Login through an external OAuth sign-in that returns to the app by redirect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class OAuthLoginJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("loginType" to "external_oauth")
    }

    @After
    fun tearDown() = AppStart.stop()

    /** The sign-in page is a plain stand-in: it answers the browser with the redirect. */
    @Test
    fun oAuthRedirectBackIntoTheAppReachesTheTabs() {
        val main = AppStart.launch().get()
        val login = AppStart.next(main, ExternalOAuthLoginActivity::class.java)
        // The login screen first sends the person to the browser with a view intent.
        val browser = shadowOf(login.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // newIntent hands the redirect to the same login activity, as the browser's return would.
        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("smartspaces://oauth?code=oauth-code-anna")))
        AppStart.waitUntil { login.get().isFinishing }
        AppStart.waitUntil { main.findViewById<View>(R.id.bottomTabs).visibility == View.VISIBLE }
    }
}

/**
 * A PIN that is asked for every time the app returns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PinJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("pin" to "always")
    }

    @After
    fun tearDown() = AppStart.stop()

    /**
     * There is no confirm button: entering the text and running the looper is enough for the
     * screen to act.
     */
    private fun enter(pin: PinActivity, entry: String) {
        pin.findViewById<EditText>(R.id.pin).setText(entry)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun pinIsAskedOnReturnAndAWrongOneRefused() {
        val controller = AppStart.launch()
        val main = controller.get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        // After the first login the app asks for a new PIN; the same PIN entered twice sets it and
        // closes the screen.
        val newPin = AppStart.next(main, PinActivity::class.java)
        enter(newPin.get(), "1234")
        enter(newPin.get(), "1234")
        assertTrue(newPin.get().isFinishing)
        // Coming back from the background must bring the PIN screen up again.
        AppStart.awayAndBack(controller)
        val pin = AppStart.next(main, PinActivity::class.java).get()
        // A wrong PIN keeps the screen open and shows the wrong-PIN label.
        enter(pin, "9999")
        assertTrue(!pin.isFinishing)
        assertTrue(AppStart.texts(pin.window.decorView).contains(pin.getString(R.string.label_pin_wrong)))
        enter(pin, "1234")
        assertTrue(pin.isFinishing)
    }
}

/**
 * The permission gate when Bluetooth and location are required.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PermissionJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("forceBluetoothAndLocation" to "true")
    }

    @After
    fun tearDown() = AppStart.stop()

    @Test
    fun permissionScreenShowsWhileBluetoothIsOff() {
        // Bluetooth is off and location is on, so only the Bluetooth error should show.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(true)
        val main = AppStart.launch().get()
        val login = AppStart.loginWithPassword(main, "anna", "secret-1")
        AppStart.waitUntil { login.isFinishing }
        ShadowLooper.idleMainLooper()
        val permission = AppStart.next(main, PermissionActivity::class.java).get()
        assertTrue(AppStart.texts(permission.window.decorView).contains(permission.getString(R.string.label_bluetooth_error)))
    }
}
