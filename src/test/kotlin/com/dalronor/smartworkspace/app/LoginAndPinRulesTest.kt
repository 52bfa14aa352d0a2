/*
 * Drives the username and PIN view models directly, with a user manager that returns one fixed
 * login result and records the calls it gets. Each test compares those calls, the emitted events
 * and the lock state. The login test builds a fresh view model for each case through a local
 * helper. The PIN tests build a real PinInput over the app's shared preferences, so a PIN saved
 * through one view model is found by the next one built in the same test.
 */
package com.dalronor.smartworkspace.app

import android.app.Application
import android.app.KeyguardManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.provider.ConnectivityProvider
import com.dalronor.response.Response
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.model.User
import com.dalronor.smartworkspace.app.activities.login.internal.UsernameViewModel
import com.dalronor.smartworkspace.app.activities.pin.AuthorizationPinDataSourceImpl
import com.dalronor.smartworkspace.app.activities.pin.Pin
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.smartworkspace.app.activities.pin.PinViewModel
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.smartworkspace.app.utils.LockedState
import com.dalronor.util.provider.BuildVersionProviderImpl
import com.dalronor.util.provider.SharedPreferenceProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Branches of the username login and the PIN screen, over a scripted user manager. */
@RunWith(RobolectricTestRunner::class)
class LoginAndPinRulesTest {
    /**
     * Robolectric's application context; its KeyguardManager, content resolver and preferences
     * back every PinInput built below.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Answers logins with a fixed result and records what it was asked. */
    private class ScriptedUserManager(private val answer: Result<Unit>) : UserManager {
        // Gets "login <username>" for each password login and "logout" for each logout, so tests
        // can check which calls happened and the username after the view model's trimming.
        val calls = mutableListOf<String>()
        override suspend fun usernamePasswordLogin(username: String, password: String) = answer.also { calls += "login $username" }
        override suspend fun oAuthLogin(redirectedUri: String) = answer
        override suspend fun externalTokenLogin(authenticationToken: String) = answer
        override suspend fun changePassword(currentPassword: String, newPassword: String) = answer
        override fun logout() { calls += "logout" }
        override fun getStatusLiveData(): LiveData<UserManager.Status> = MutableLiveData(UserManager.Status.Ready)
        override fun getUserLiveData(): LiveData<Response<User, Void>> = MutableLiveData()
    }

    /**
     * Counts device-token registrations, which the login test expects exactly once after a
     * successful login and never otherwise.
     */
    private class Registrations : RegisterFirebaseDeviceTokenUseCase {
        var count = 0
        override fun execute() { count++ }
    }

    /**
     * Subscribes at once with observeForever and collects each event's value when it is first
     * consumed. It is called before the action under test, so the list grows while that action
     * runs.
     */
    private fun <T> LiveData<com.dalronor.util.Event<T>>.taken(): MutableList<T> =
        mutableListOf<T>().also { seen -> observeForever { it.consume { value -> seen += value } } }

    @Test
    fun usernameLoginRefusesBlankFieldsAndOfflineAndReportsTheOutcome() {
        // Returns the calls, the error resources shown, and a code of success events plus ten
        // times the registrations. For example, one success and one registration give 1 + 10 * 1 =
        // 11, and 0 means neither happened.
        fun run(answer: Result<Unit>, online: Boolean, username: String, password: String): Triple<List<String>, List<Int>, Int> {
            val userManager = ScriptedUserManager(answer)
            val registrations = Registrations()
            val viewModel = UsernameViewModel(userManager, object : ConnectivityProvider {
                override fun isNetworkAvailable() = online
            }, registrations)
            val errors = viewModel.showError.taken()
            val successes = viewModel.onSuccess.taken()
            viewModel.login(username, password)
            // Runs the work the view model posted to the main looper, so the outcome and the
            // progress flag are final before the checks.
            ShadowLooper.idleMainLooper()
            assertEquals(false, viewModel.showProgress.value)
            return Triple(userManager.calls, errors, successes.size + 10 * registrations.count)
        }
        val ok = Result.Success(Unit)
        // A password of only spaces is refused with the generic login error before the user
        // manager is called; offline is refused the same way with the no-network message.
        assertEquals(Triple(emptyList<String>(), listOf(R.string.label_login_error), 0), run(ok, true, "anna", " "))
        assertEquals(Triple(emptyList<String>(), listOf(R.string.label_no_network), 0), run(ok, false, "anna", "secret"))
        // The username is trimmed before the call, and a failed result shows the login error with
        // no success and no registration.
        assertEquals(Triple(listOf("login anna"), listOf(R.string.label_login_error), 0), run(Result.Error("401"), true, " anna ", "x"))
        assertEquals(Triple(listOf("login anna"), emptyList<Int>(), 11), run(ok, true, "anna", "secret"))
    }

    /**
     * Returns the view model together with its PinInput and LockedState so tests can inspect the
     * stored PIN and the lock; createUnsafe gives a registry without main-thread checks.
     */
    private fun pinViewModel(mode: PinViewModel.Modes, userManager: UserManager): Triple<PinViewModel, PinInput, LockedState> {
        val pinInput = PinInput(
            app.getSystemService(KeyguardManager::class.java)!!, app.contentResolver, AppBuildConfiguration(),
            AuthorizationPinDataSourceImpl(SharedPreferenceProviderImpl(app, BuildVersionProviderImpl))
        )
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override fun getLifecycle() = registry
        }
        val lockedState = LockedState(owner)
        return Triple(PinViewModel(pinInput, app, userManager, lockedState, mode), pinInput, lockedState)
    }

    @Test
    fun newPinMustBeRepeatedAndAWrongPinKeepsTheAppLocked() {
        val (create, pinInput, lockedState) = pinViewModel(PinViewModel.Modes.Create, ScriptedUserManager(Result.Success(Unit)))
        val createErrors = create.error.taken()
        // A first PIN only moves the title to confirm. A different second entry shows the no-match
        // error, goes back to the create title and stores nothing.
        create.enter("1234")
        assertEquals(R.string.label_pin_confirm, create.title.value)
        create.enter("4321")
        assertEquals(listOf(R.string.label_pin_no_match), createErrors)
        assertEquals(R.string.label_pin_create, create.title.value)
        assertFalse(pinInput.isRegistered)
        // The same PIN entered twice is stored and leaves the app unlocked.
        create.enter("1234")
        create.enter("1234")
        assertTrue(pinInput.isRegistered)
        assertFalse(lockedState.isLocked)

        // A new Unlock view model reads the PIN stored above. A wrong PIN reports an error and
        // keeps the lock, and the stored one lifts it.
        val (unlock, _, locked) = pinViewModel(PinViewModel.Modes.Unlock, ScriptedUserManager(Result.Success(Unit)))
        val unlockErrors = unlock.error.taken()
        unlock.enter("9999")
        assertEquals(listOf(R.string.label_pin_wrong), unlockErrors)
        assertTrue(locked.isLocked)
        unlock.enter("1234")
        assertFalse(locked.isLocked)
    }

    @Test
    fun forgottenPinLogsOutAndDeletesThePin() {
        val userManager = ScriptedUserManager(Result.Success(Unit))
        val (viewModel, pinInput, _) = pinViewModel(PinViewModel.Modes.Unlock, userManager)
        // A PIN is stored first, so the check shows that forgotPin deleted it.
        pinInput.saveNewPin(Pin("1234"))
        viewModel.forgotPin()
        assertEquals(listOf("logout"), userManager.calls)
        assertFalse(pinInput.isRegistered)
    }
}
