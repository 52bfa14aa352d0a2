/*
 * Checks the push-token text on the debug screen. Each test starts Koin with the debug module plus
 * a FirebaseRepository that returns a fixed Result, hosts DebugFragment in a bare
 * FragmentActivity, idles the main looper and reads the token view. Koin refuses to start while a
 * context is already running, so tearDown stops it after every test.
 */
package com.dalronor.debug

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalronor.core.firebase.FirebaseRepository
import com.dalronor.debug.koin.DebugModule
import com.dalronor.response.Result
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DebugFragmentTest {

    /** Push tokens come from Firebase, which can't be had here. */
    private class TokenSource(private val token: Result<String>) : FirebaseRepository {
        /**
         * Every call returns the same Result given at construction.
         */
        override suspend fun getDeviceToken() = token
        /**
         * Deleting a token always succeeds and has no effect.
         */
        override suspend fun deleteToken(): Result<Unit> = Result.Success(Unit)
    }

    @After
    fun tearDown() = stopKoin()

    private fun shownToken(token: Result<String>): String {
        startKoin {
            modules(DebugModule.module(), module { single<FirebaseRepository> { TokenSource(token) } })
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, and the idle that follows delivers the
        // token loaded in the background to the view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DebugFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        return activity.findViewById<TextView>(R.id.firebase_device_token).text.toString()
    }

    @Test
    fun showsThePushToken() {
        assertEquals("token-42", shownToken(Result.Success("token-42")))
    }

    @Test
    fun showsUnknownWithoutAToken() {
        // An Error result shows the text "unknown" rather than the error's message.
        assertEquals("unknown", shownToken(Result.Error("no token")))
    }
}
