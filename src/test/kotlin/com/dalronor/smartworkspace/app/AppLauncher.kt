/*
 * Runs the app once to capture one screen. It turns the smartspaces.* system properties into the
 * configuration, launches SingleActivity, and takes whatever screen that activity opened on top.
 * Given a login, it answers that screen and, on success, takes the screen main opens next. With a
 * tab named, it selects the tab and, when main is on show, waits for the tab's data. Finally it
 * measures and lays out the screen's decor view at a fixed 1080 x 1920 and draws it into a bitmap,
 * which the native graphics mode renders with real pixels.
 */
package com.dalronor.smartworkspace.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.booking.mybookings.MyBookingsViewModel
import com.dalronor.smartworkspace.app.activities.login.externalidentifier.ExternalIdentifierLoginActivity
import com.dalronor.smartworkspace.app.activities.login.internal.LoginUsernameActivity
import com.dalronor.smartworkspace.app.activities.login.oauth.ExternalOAuthLoginActivity
import com.dalronor.smartworkspace.app.activities.main.SingleActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the program under Robolectric (README, "Start the program"): the stand-in backend, the
 * app's App, SingleActivity and the screen it opens on top. -Dlogin logs in on the login screen
 * (user:password, an external identifier, or an OAuth code), -Dtab opens a tab (Door, Rooms,
 * Locker, Spaces, Alarm), -Dsmartspaces.<setting> sets the configuration. Writes
 * target/screen.png and target/screen.txt (the visible texts). Not a test: surefire runs it only
 * when named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    companion object {
        @BeforeClass
        @JvmStatic
        fun configure() {
            // baseUrl is left out because AppStart sets it from the backend;
            // -Dsmartspaces.pin=always, for example, becomes "pin" to "always".
            val settings = System.getProperties().stringPropertyNames()
                .filter { it.startsWith("smartspaces.") && it != "smartspaces.baseUrl" }
                .map { it.removePrefix("smartspaces.") to System.getProperty(it) }
            AppStart.configure(*settings.toTypedArray())
        }
    }

    /** The activity [from] started last, if any, created and shown. */
    private fun opened(from: Activity): Activity? {
        // Null when main started nothing, for example when it went straight to its tabs.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        // Loads the started activity's class by its component name; without a component the result
        // is null.
        val type = intent.component?.className?.let { Class.forName(it) } ?: return null
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(type as Class<Activity>, intent).setup().get()
    }

    /**
     * Returns the activity that answers the login: the screen itself, or, for OAuth, a new
     * activity built from the redirect.
     */
    private fun logIn(screen: Activity, login: String): Activity {
        val answering = when (screen) {
            is LoginUsernameActivity -> {
                // Splits only at the first colon, and the appended "" gives an empty password when
                // none is given. For example, "anna" becomes ("anna", "") and "anna:a:b" becomes
                // ("anna", "a:b").
                val (username, password) = (login.split(':', limit = 2) + "").take(2)
                screen.findViewById<EditText>(R.id.username_input).setText(username)
                screen.findViewById<EditText>(R.id.password_input).setText(password)
                screen.findViewById<Button>(R.id.login_button).performClick()
                screen
            }
            is ExternalIdentifierLoginActivity -> {
                screen.findViewById<EditText>(R.id.externalIdentifierTextInputEditText).setText(login)
                screen.findViewById<Button>(R.id.loginButton).performClick()
                screen
            }
            // The sign-in page is not here: its redirect back into the app carries the code.
            is ExternalOAuthLoginActivity -> Robolectric.buildActivity(
                ExternalOAuthLoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("smartspaces://oauth?code=$login"))
            ).setup().get()
            else -> screen
        }
        // Either outcome ends the wait: the screen closing means success, and the shown error
        // means refusal.
        AppStart.waitUntil { answering.isFinishing || answering.findViewById<View>(R.id.loginError).visibility == View.VISIBLE }
        return answering
    }

    /**
     * Runs until the tab on show has read its data: My bookings' load has ended and its list is the
     * one read, the Spaces overview lists a row. The load posts its indicator on and then off from
     * another thread, and LiveData hands the main thread only the latest value posted: after a quick
     * answer it is never on. So a load has ended once the indicator's value is off and has been set
     * since the view model made it (LiveData's version, which counts the values set, is above 0).
     */
    private fun waitUntilLoaded(main: SingleActivity) {
        // getVersion is not public, so it is reached by reflection.
        val version = LiveData::class.java.getDeclaredMethod("getVersion").apply { isAccessible = true }
        AppStart.waitUntil {
            val list = main.findViewById<RecyclerView>(R.id.recycler)
            when (main.getNavController().currentDestination?.id) {
                R.id.roomsFragment -> {
                    // The view model is the one of the fragment that holds the swipe-refresh view.
                    val loading = main.findViewById<View>(R.id.swiperefresh)?.let { FragmentManager.findFragment<Fragment>(it).getViewModel<MyBookingsViewModel>().loading }
                    loading?.value == false && version.invoke(loading) as Int > 0 &&
                        (list?.adapter as PagedListAdapter<*, *>?)?.currentList?.dataSource?.isInvalid == false
                }
                // Any row counts as loaded.
                R.id.spaceOverviewFragment -> (list?.adapter?.itemCount ?: 0) > 0
                else -> true
            }
        }
    }

    @Test
    fun start() {
        val main = AppStart.launch().get()
        var screen: Activity = opened(main) ?: main
        val login = System.getProperty("login")
        // A login is given only when main opened a screen on top, which is the login screen.
        if (login != null && screen !== main) {
            val answering = logIn(screen, login)
            screen = answering
            // On success, the loading overlay must be gone before main starts its next screen,
            // such as the PIN or permission screen.
            if (answering.isFinishing) {
                AppStart.waitUntil { main.findViewById<View>(R.id.loading).visibility != View.VISIBLE }
                screen = opened(main) ?: main
            }
        }
        System.getProperty("tab")?.let { name ->
            val tab = AppBuildConfiguration().tabs.first { it.type == name }
            main.findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = tab.destinationId
        }
        // Only the main screen waits for tab data; any other screen is drawn as it stands.
        if (screen === main) waitUntilLoaded(main)
        ShadowLooper.idleMainLooper()
        val root = screen.window.decorView
        // The measure and layout fix the size at 1080 x 1920 before drawing, whatever size the
        // window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on it.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = AppStart.texts(root)
        File("target/screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("${screen.javaClass.simpleName}: target/screen.png, target/screen.txt\n" + texts.joinToString("\n"))
        // The backend is stopped because this single run is all the process does.
        AppStart.backend.stop()
    }
}
