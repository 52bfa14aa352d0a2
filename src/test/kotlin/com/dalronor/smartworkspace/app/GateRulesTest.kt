/*
 * Checks, without any screen, the parts behind the PIN and permission gates. LockedState and the
 * handler from LifecycleHandlerFactory are driven through a hand-made lifecycle. PinInput is built
 * over its real preference-backed data source, LocationEnabledLiveData reacts to the location
 * broadcast, and the onBackButton view extension is tested directly. The Owner class lets each
 * test send lifecycle events one at a time and check the state between them.
 */
package com.dalronor.smartworkspace.app

import android.app.KeyguardManager
import android.content.Context
import android.location.LocationManager
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.onBackButton
import com.dalronor.smartworkspace.app.activities.pin.AuthorizationPinDataSourceImpl
import com.dalronor.smartworkspace.app.activities.pin.Pin
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.location.LocationEnabledLiveData
import com.dalronor.smartworkspace.app.utils.LifecycleHandlerFactory
import com.dalronor.smartworkspace.app.utils.LockedState
import com.dalronor.util.provider.BuildVersionProviderImpl
import com.dalronor.util.provider.SharedPreferenceProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Rules of the PIN and permission gates and of the back key, below the screens. */
@RunWith(RobolectricTestRunner::class)
class GateRulesTest {
    /**
     * The Robolectric application context, which gives every test its own system services and
     * preferences.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    private class Owner : LifecycleOwner {
        // createUnsafe skips the main-thread checks; the registry is public so tests can send
        // events directly.
        val registry = LifecycleRegistry.createUnsafe(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun lockedStateLocksAgainOnlyAfterTheLifecycleWasStopped() {
        val owner = Owner()
        val lockedState = LockedState(owner)
        // A new LockedState starts locked.
        assertTrue(lockedState.isLocked)
        lockedState.unlock()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertFalse("a first start keeps the unlock", lockedState.isLocked)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // A stop alone does not lock; only the start that follows it does.
        assertFalse(lockedState.isLocked)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertTrue("coming back asks again", lockedState.isLocked)
    }

    @Test
    fun lifecycleHandlerDropsPendingCallbacksWhenItsOwnerIsDestroyed() {
        val owner = Owner()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // The handler is made while its owner is started.
        val handler = LifecycleHandlerFactory().create(owner)
        val ran = mutableListOf<String>()
        handler.post { ran += "now" }
        handler.postDelayed({ ran += "later" }, 1000)
        // Runs only what is due now, so "now" runs and "later", set for one second ahead, is still
        // waiting.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Two seconds would pass the delay, so "later" stays unrun only because the destroy
        // dropped it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(listOf("now"), ran)
    }

    @Test
    fun pinInputFollowsTheConfigurationAndTheDeviceLock() {
        val keyguardManager = context.getSystemService(KeyguardManager::class.java)!!
        // The configuration lambda answers "pin" with the setting and gives every other name its
        // default.
        fun pinInput(setting: String) = PinInput(
            keyguardManager, context.contentResolver,
            AppBuildConfiguration { name, default -> if (name == "pin") setting else default },
            AuthorizationPinDataSourceImpl(SharedPreferenceProviderImpl(context, BuildVersionProviderImpl))
        )
        shadowOf(keyguardManager).setIsDeviceSecure(true)
        // On a secured device only "always" asks for a PIN: always gives true, never gives false,
        // and only_if_unprotected_device gives false.
        assertEquals(listOf(true, false, false), listOf("always", "never", "only_if_unprotected_device").map { pinInput(it).usePinInput() })
        shadowOf(keyguardManager).setIsDeviceSecure(false)
        // Without a device lock, only_if_unprotected_device does ask.
        assertTrue(pinInput("only_if_unprotected_device").usePinInput())
    }

    @Test
    fun storedPinIsComparedAndAWrongOneRefused() {
        val pinInput = PinInput(
            context.getSystemService(KeyguardManager::class.java)!!, context.contentResolver, AppBuildConfiguration(),
            AuthorizationPinDataSourceImpl(SharedPreferenceProviderImpl(context, BuildVersionProviderImpl))
        )
        val results = mutableListOf<Boolean>()
        // Before any PIN is saved, every comparison gives false.
        pinInput.comparePin(Pin("1234")) { results += it }
        pinInput.saveNewPin(Pin("1234"))
        pinInput.comparePin(Pin("1234")) { results += it }
        pinInput.comparePin(Pin("4321")) { results += it }
        // Deleting the PIN also clears isRegistered.
        pinInput.deletePin()
        assertEquals(listOf(false, true, false), results)
        assertFalse(pinInput.isRegistered)
    }

    @Test
    fun locationLiveDataFollowsTheLocationSwitch() {
        val locationManager = context.getSystemService(LocationManager::class.java)!!
        shadowOf(locationManager).setLocationEnabled(true)
        val liveData = LocationEnabledLiveData(context, locationManager)
        val seen = mutableListOf<Boolean?>()
        // Observing forever makes the LiveData active, and its first value reports the switch as
        // on.
        liveData.observeForever { seen += it }
        shadowOf(locationManager).setLocationEnabled(false)
        // The broadcast is how the LiveData learns that the switch changed.
        context.sendBroadcast(android.content.Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // The last value follows the switch, which is now off.
        assertEquals(false, seen.last())
        assertEquals(true, seen.first())
    }

    @Test
    fun backButtonRunsItsActionOnceAPress() {
        val view = View(context)
        var backs = 0
        // The action returns true, which consumes the key.
        view.onBackButton { backs++; true }
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // A down and an up event together count as one press.
        assertEquals(1, backs)
    }
}
