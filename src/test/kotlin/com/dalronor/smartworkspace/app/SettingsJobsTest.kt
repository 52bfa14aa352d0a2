package com.dalronor.smartworkspace.app

import android.widget.Switch
import androidx.test.core.app.ApplicationProvider
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.firebase.DeletePushTokenUseCase
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.intercom.ui.settings.IntercomSettingsView
import com.dalronor.response.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Runs [block] off the main thread while the main looper answers the tasks' listeners. */
fun <T> awaitOnMain(block: suspend () -> T): T {
    val deferred = CoroutineScope(Dispatchers.IO).async { block() }
    AppStart.waitUntil { deferred.isCompleted }
    return deferred.getCompleted()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FirebaseStartJobTest {
    @After
    fun tearDown() = AppStart.stop()

    @Test
    fun appStartsFirebaseAndThePushTokenIsKeptUntilDeleted() {
        AppStart.configure()
        val main = AppStart.launch().get()
        val koin = ApplicationProvider.getApplicationContext<App>().koinApplication.koin
        val firebase = koin.get<FirebaseRepository>()
        val token = (awaitOnMain { firebase.getDeviceToken() } as Result.Success).data
        assertEquals(token, awaitOnMain { firebase.getDeviceToken() }.dataOrNull)
        assertTrue(awaitOnMain { koin.get<DeletePushTokenUseCase>().execute() } is Result.Success)
        assertNotEquals(token, awaitOnMain { firebase.getDeviceToken() }.dataOrNull)
        // The intercom notification switch keeps its value.
        IntercomSettingsView(main).findViewById<Switch>(R.id.enable_call_notification_switch).performClick()
        assertTrue(!IntercomSettingsView(main).findViewById<Switch>(R.id.enable_call_notification_switch).isChecked)
    }
}
