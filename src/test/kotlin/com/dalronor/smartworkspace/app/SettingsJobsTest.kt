/*
 * Runs the settings screen end to end inside the real App. Each test launches the main activity,
 * logs in through the login screen against the test backend, opens settings with the main screen's
 * icon and then acts on its views. SettingsScreen holds these shared steps and stops the App after
 * each test. Each subclass configures the app once before its tests: the first with defaults, the
 * next with two optional settings features, and the last with a PIN that is always asked for.
 */
package com.dalronor.smartworkspace.app

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.smartworkspace.app.activities.login.internal.LoginUsernameActivity
import com.dalronor.smartworkspace.app.activities.main.NavGraphProvider
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.dalronor.smartworkspace.app.activities.pin.PinActivity
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.screens.settings.LogUtils
import com.dalronor.util.provider.BuildVersionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Settings as a user reaches them: anna logs in and taps the main screen's settings icon. The
 * configuration is set before the App starts, so each one has its own class below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
abstract class SettingsScreen {
    protected lateinit var main: SingleActivity
    /**
     * Looked up from the running App on every access, so it is the Koin of the App started in the
     * current test.
     */
    protected val koin get() = ApplicationProvider.getApplicationContext<App>().koinApplication.koin

    @After
    fun tearDown() = AppStart.stop()

    /**
     * Logs in over the main activity, then waits until the login screen finishes and the tabs are
     * shown. The default password is the one the backend holds for the test user.
     */
    protected fun logIn(password: String = "secret-1") {
        val login = AppStart.loginWithPassword(main, "anna", password)
        AppStart.waitUntil { login.isFinishing }
        AppStart.waitForTabs(main)
    }

    protected fun openSettings() {
        main = AppStart.launch().get()
        logIn()
        reopenSettings()
    }

    /**
     * If settings are already showing, it navigates up first, so the icon click opens them anew
     * and shows freshly read values, which the persistence checks rely on.
     */
    protected fun reopenSettings() {
        val navController = (main as NavGraphProvider).getNavController()
        if (navController.currentDestination?.id == R.id.settingsFragment) navController.navigateUp()
        click(R.id.settings)
    }

    /**
     * Idles the main looper after the click, so work the click posted is done before the next step
     * reads views.
     */
    protected fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    protected fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * A view that cannot be found counts as not shown rather than failing.
     */
    protected fun shown(id: Int) = main.findViewById<View>(id)?.visibility == View.VISIBLE

    protected fun destination() = (main as NavGraphProvider).getNavController().currentDestination?.id

    /**
     * Fetches the device token from the FirebaseRepository in Koin on an IO coroutine, waits for
     * it and returns its dataOrNull.
     */
    protected fun pushToken(): String? {
        val deferred = CoroutineScope(Dispatchers.IO).async { koin.get<FirebaseRepository>().getDeviceToken() }
        AppStart.waitUntil { deferred.isCompleted }
        return deferred.getCompleted().dataOrNull
    }

    /**
     * Fills the three password fields, then idles the looper so the screen has reacted to the text
     * before a button or editor action.
     */
    protected fun changePassword(current: String, new: String, confirmation: String) {
        listOf(R.id.currentPassword to current, R.id.newPassword to new, R.id.newPasswordConfirmation to confirmation)
            .forEach { (id, value) -> main.findViewById<EditText>(id).setText(value) }
        ShadowLooper.idleMainLooper()
    }
}

class SettingsJobsTest : SettingsScreen() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure()
    }

    @Test
    fun logListIsEmptyBeforeAnyLogWasWritten() {
        // With nothing written yet, reading the log from the files directory gives an empty list
        // rather than an error.
        assertEquals(emptyList<String>(), LogUtils(ApplicationProvider.getApplicationContext<Context>().filesDir).getLogAsList())
    }

    @Test
    fun settingsShowTheUserVersionsAndLinksAndFeedbackStartsAMail() {
        openSettings()
        // The profile fields fill in later, so the test waits for the e-mail before checking the
        // others.
        AppStart.waitUntil { text(R.id.email) == "anna.berg@example.com" }
        assertEquals("Anna Berg", text(R.id.username))
        assertEquals("Version 1.16.5 (SDK: 1.11.2)", text(R.id.version))
        assertEquals(listOf("Help", "Privacy", "Terms"), listOf(R.id.link1, R.id.link2, R.id.link3).map { text(it) })
        // Without feature flags, the credentials entry, the debug entry and the call-notification
        // switch stay hidden.
        assertFalse(shown(R.id.myRenzCredentials) || shown(R.id.debug) || shown(R.id.enable_call_notification_switch))
        click(R.id.feedback)
        // Feedback starts a chooser whose wrapped EXTRA_INTENT is the SENDTO mail intent.
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:feedback@example.com", mail.action to mail.dataString)
    }

    @Test
    fun linkOpensTheWebViewAndAFailedLoadIsRetried() {
        openSettings()
        click(R.id.link2)
        val web = main.findViewById<WebView>(R.id.webview)
        // Links open relative to the backend's base URL, and the loading view shows until the page
        // has finished.
        assertEquals(AppStart.backend.baseUrl() + "privacy", shadowOf(web).lastLoadedUrl)
        assertTrue(shown(R.id.loading))
        val request = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(shadowOf(web).lastLoadedUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val unreachable = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "unreachable"
        }
        // A host-lookup failure and then the page-finished call are sent to the client by hand.
        // The screen must switch to the empty view, and retry must reload exactly once and bring
        // back loading and the WebView.
        shadowOf(web).webViewClient.onReceivedError(web, request, unreachable)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        ShadowLooper.idleMainLooper()
        assertTrue(shown(R.id.empty) && !shown(R.id.loading) && !shown(R.id.webview))
        click(R.id.retryButton)
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertTrue(shown(R.id.loading) && shown(R.id.webview) && !shown(R.id.empty))
    }

    @Test
    fun passwordChangeIsRefusedOrDoneAndTheNewPasswordLogsIn() {
        openSettings()
        click(R.id.changePassword)
        // A wrong current password is refused by the backend, and its HTTP status is shown as the
        // error text.
        changePassword("wrong-1", "secret-new-1", "secret-new-1")
        click(R.id.changePasswordButton)
        AppStart.waitUntil { shown(R.id.changePasswordError) }
        assertEquals("http error code: 422", text(R.id.changePasswordError))
        changePassword("secret-1", "secret-new-1", "secret-new-2")
        // Differing new passwords are caught on the screen itself, and the GO action on the last
        // field submits just like the button.
        main.findViewById<EditText>(R.id.newPasswordConfirmation).onEditorAction(EditorInfo.IME_ACTION_GO)
        ShadowLooper.idleMainLooper()
        assertEquals("Passwords do not match", text(R.id.changePasswordError))
        changePassword("secret-1", "secret-new-1", "secret-new-1")
        // The backend keeps the changed password, so the finally block restores the default even
        // if a step fails; otherwise later logins in this run would be refused.
        try {
            click(R.id.changePasswordButton)
            // After a successful change the screen returns to settings, and logging out and in
            // with the new password proves the backend took it.
            AppStart.waitUntil { destination() == R.id.settingsFragment }
            click(R.id.logout)
            logIn("secret-new-1")
        } finally {
            AppStart.backend.users.getValue("u1").password = "secret-1"
        }
    }

    @Test
    fun tenTapsOnAboutEnableDebugModeAndTheDebugScreenShowsThePushToken() {
        openSettings()
        // Nine taps leave debug mode off, and the tenth turns it on; the entry only appears after
        // settings are reopened.
        repeat(9) { click(R.id.about) }
        assertFalse(shown(R.id.debug))
        click(R.id.about)
        assertEquals("Debug mode enabled", ShadowToast.getTextOfLatestToast())
        reopenSettings()
        click(R.id.debug)
        val token = pushToken()!!
        AppStart.waitUntil { text(R.id.firebase_device_token) == token }
    }

    @Test
    fun onAndroid9AndLaterTheSwitchShowsTheSystemScalesDisabled() {
        val resolver = ApplicationProvider.getApplicationContext<App>().contentResolver
        listOf(Settings.Global.ANIMATOR_DURATION_SCALE, Settings.Global.TRANSITION_ANIMATION_SCALE, Settings.Global.WINDOW_ANIMATION_SCALE)
            .forEach { Settings.Global.putFloat(resolver, it, 0f) }
        openSettings()
        val switch = main.findViewById<Switch>(R.id.removeAnimationsComposeView)
        assertTrue(switch.isChecked && !switch.isEnabled)
    }

    @Test
    fun belowAndroid9TheSwitchIsEnabledAndItsValueKept() {
        // Overrides the SDK version before settings are opened, so the switch is editable, and the
        // value set by a tap is shown again after reopening.
        koin.loadModules(listOf(module(override = true) {
            single<BuildVersionProvider> { object : BuildVersionProvider { override fun sdkVersion() = 27 } }
        }))
        openSettings()
        val switch = main.findViewById<Switch>(R.id.removeAnimationsComposeView)
        assertTrue(switch.isEnabled && !switch.isChecked)
        click(R.id.removeAnimationsComposeView)
        reopenSettings()
        assertTrue(main.findViewById<Switch>(R.id.removeAnimationsComposeView).isChecked)
    }
}

/**
 * Switches on the credentials entry and the call-notification switch for this class.
 */
class SettingsFeatureJobsTest : SettingsScreen() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("myRenz" to "true", "intercom" to "true")
    }

    @Test
    fun myRenzCredentialsAreShownAgainOnReopening() {
        openSettings()
        assertTrue(shown(R.id.myRenzCredentials))
        click(R.id.myRenzCredentials)
        main.findViewById<EditText>(R.id.username).setText("box-user")
        main.findViewById<EditText>(R.id.password).setText("box-pass")
        // Saving returns to settings, and reopening the entry must show the saved pair.
        click(R.id.save_myrenz_credentials)
        assertEquals(R.id.settingsFragment, destination())
        click(R.id.myRenzCredentials)
        assertEquals("box-user" to "box-pass", text(R.id.username) to text(R.id.password))
    }

    @Test
    fun intercomNotificationSwitchKeepsItsValue() {
        openSettings()
        // The call-notification switch starts checked, and one tap turns it off for later
        // openings.
        assertTrue(shown(R.id.enable_call_notification_switch) && main.findViewById<Switch>(R.id.enable_call_notification_switch).isChecked)
        click(R.id.enable_call_notification_switch)
        reopenSettings()
        assertFalse(main.findViewById<Switch>(R.id.enable_call_notification_switch).isChecked)
    }
}

/**
 * A PIN is always required here, so the login is followed by creating one.
 */
class LogoutJobTest : SettingsScreen() {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() = AppStart.configure("pin" to "always")
    }

    @Test
    fun logoutDeletesThePinAndThePushTokenAndANewLoginWorks() {
        main = AppStart.launch().get()
        logIn()
        val newPin = AppStart.next(main, PinActivity::class.java).get()
        // The same PIN typed twice on the PIN screen that follows login creates it.
        repeat(2) { newPin.findViewById<EditText>(R.id.pin).setText("1234"); ShadowLooper.idleMainLooper() }
        reopenSettings()
        val token = pushToken()
        click(R.id.logout)
        // Logout ends on the login screen with the PIN gone, and a newly fetched token differs
        // from the old one. A second login must then still work.
        AppStart.waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == LoginUsernameActivity::class.java.name }
        assertFalse(koin.get<PinInput>().isRegistered)
        assertNotEquals(token, pushToken())
        logIn()
    }
}
