/*
 * Turns build configuration and the user manager's live user and status into LiveData flags and
 * texts for a settings screen, and turns clicks into one-shot Event values. Most flags and texts
 * are set once at construction from buildConfiguration, while username and email follow the user
 * LiveData. logout() sets a flag, deletes the PIN and logs out, after which status changes drive
 * clearNavigation. A hidden debug mode is unlocked by repeated about clicks and stored in shared
 * preferences, and the remove-animations state combines a system capability with the stored
 * choice.
 */
package com.dalronor.smartworkspace.app.screens.settings

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.Link
import com.dalronor.core.LoginType
import com.dalronor.core.animation.AnimationRepository
import com.dalronor.core.firebase.DeletePushTokenUseCase
import com.dalronor.response.livedata.onSuccessNullable
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartspaces.sdk.model.User
import com.dalronor.smartworkspace.app.activities.pin.PinInput
import com.dalronor.util.Event
import com.dalronor.util.provider.SharedPreferenceProvider
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val pinInput: PinInput,
    private val buildConfiguration: BuildConfiguration,
    private val userManager: UserManager,
    sharedPreferenceProvider: SharedPreferenceProvider,
    private val deletePushTokenUseCase: DeletePushTokenUseCase,
    private val animationRepository: AnimationRepository
) : ViewModel() {

    /**
     * Counts about clicks in memory only, so a new view model starts again at zero.
     */
    private var aboutClickCounter = 0

    /**
     * A null user maps to null username and email below.
     */
    private val user: LiveData<User?> = userManager.userLiveData.onSuccessNullable()

    /**
     * Username, email and change-password rows are shown only for LoginType.Internal.
     */
    val showUsername: LiveData<Boolean> = MutableLiveData(buildConfiguration.loginType == LoginType.Internal)
    val username: LiveData<String?> = Transformations.map(user) { it?.fullName }

    val showEmail: LiveData<Boolean> = MutableLiveData(buildConfiguration.loginType == LoginType.Internal)
    val email: LiveData<String?> = Transformations.map(user) { it?.email }

    val showChangePassword: LiveData<Boolean> = MutableLiveData(buildConfiguration.loginType == LoginType.Internal)

    /**
     * Feedback is offered only when a feedback email is configured.
     */
    val showFeedback: LiveData<Boolean> = MutableLiveData(buildConfiguration.feedbackEmail.isNotEmpty())

    /**
     * Each link is shown only when both its title and url are non-empty, though its title is
     * exposed either way.
     */
    val showLinkText1: LiveData<Boolean> = MutableLiveData(shouldShowLink(buildConfiguration.link1))
    val linkText1: LiveData<String> = MutableLiveData(buildConfiguration.link1.title)

    val showLinkText2: LiveData<Boolean> = MutableLiveData(shouldShowLink(buildConfiguration.link2))
    val linkText2: LiveData<String> = MutableLiveData(buildConfiguration.link2.title)

    val showLinkText3: LiveData<Boolean> = MutableLiveData(shouldShowLink(buildConfiguration.link3))
    val linkText3: LiveData<String> = MutableLiveData(buildConfiguration.link3.title)

    /**
     * For example, version "2.1" with SDK "3.0" gives "2.1 (SDK: 3.0)".
     */
    val versionName: LiveData<String> = MutableLiveData(buildConfiguration.versionName + " (SDK: ${buildConfiguration.sdkVersionName})")

    private val _showLink = MutableLiveData<Event<String>>()
    val showLink: LiveData<Event<String>> = _showLink

    private val _showMyRenz = MutableLiveData(buildConfiguration.isMyRenzEnabled)
    val showMyRenz: LiveData<Boolean> = _showMyRenz

    /**
     * A MediatorLiveData so it can follow userStatus; like any mediator, it observes its sources
     * only while it has an active observer.
     */
    private val _clearNavigation = MediatorLiveData<Event<Unit>>()
    val clearNavigation: LiveData<Event<Unit>> = _clearNavigation

    private val userStatus = userManager.statusLiveData
    private var isLoggingOut = false

    /**
     * Does nothing until logout() sets isLoggingOut; after that, it can emit on every status
     * change to LoggingOut or NotLoggedIn while no PIN is registered.
     */
    private val updateClearNavigation = Observer<Any> {
        if (!isLoggingOut) return@Observer

        if (!pinInput.isRegistered && (userStatus.value is UserManager.Status.LoggingOut || userStatus.value is UserManager.Status.NotLoggedIn)) {
            _clearNavigation.value = Event(Unit)
        }
    }

    /**
     * sharedPreferences and _showDebugButtonLiveData are used for debugging purposes.
     * @see enableDebugMode Private method that enables debug mode after the about field was pressed
     * @see requestDebugMode Method that gets called on about press
     * @see isDebugEnabled returns current value of the hidden option
     */
    private val sharedPreferences: SharedPreferences = sharedPreferenceProvider.sharedPreferencesCompat("settings", false)
    /**
     * Must stay below sharedPreferences, since property initializers run in order and
     * isDebugEnabled() would otherwise read an uninitialized field.
     */
    private val _showDebugButtonLiveData = MutableLiveData(isDebugEnabled())
    val showDebugButtonLiveData: LiveData<Boolean> = _showDebugButtonLiveData

    private val _showMessageLiveData = MutableLiveData<Int>()
    /**
     * Each new message id is wrapped in a fresh Event.
     */
    val showMessageLiveData: LiveData<Event<Int>> = Transformations.map(_showMessageLiveData) { Event(it) }

    private val _removeAnimationsLiveData = MutableLiveData(animationRepository.removeAnimations())

    /**
     * systemSettingsRemoveAnimationsEnabled is the negation of the system support flag; later
     * updates replace only removeAnimationsSetting.
     */
    val removeAnimationsLiveData: LiveData<RemoveAnimationsState> = MediatorLiveData<RemoveAnimationsState>().apply {
        value = RemoveAnimationsState(
            systemSettingsRemoveAnimationsEnabled = !animationRepository.systemSettingsSupportRemoveAnimations,
            removeAnimationsSetting = animationRepository.removeAnimations()
        )
        addSource(_removeAnimationsLiveData) {
            value = value?.copy(removeAnimationsSetting = it)
        }
    }

    init {
        // Registered in init, after both userStatus and the observer are initialized.
        _clearNavigation.addSource(userStatus, updateClearNavigation)
    }

    private fun enableDebugMode() {
        _showDebugButtonLiveData.value = true
        _showMessageLiveData.value = R.string.settings_debug_enabled

        val editor = sharedPreferences.edit()
        editor.putBoolean("debug_mode", true)
        // apply() updates memory at once and writes to disk asynchronously.
        editor.apply()
    }

    private fun isDebugEnabled(): Boolean {
        return sharedPreferences.getBoolean("debug_mode", false)
    }

    private fun onLinkClicked(link: Link) {
        _showLink.value = Event(link.url)
    }

    private fun shouldShowLink(link: Link) = link.title.isNotEmpty() && link.url.isNotEmpty()

    fun logout() {
        // Token deletion runs in the background and is not awaited, so the PIN and session are
        // cleared without waiting for it.
        viewModelScope.launch {
            deletePushTokenUseCase.execute()
        }
        // Set before userManager.logout() so the status changes it triggers pass the observer's
        // guard.
        isLoggingOut = true
        pinInput.deletePin()
        userManager.logout()

    }

    fun onLink1Clicked() {
        onLinkClicked(buildConfiguration.link1)
    }

    fun onLink2Clicked() {
        onLinkClicked(buildConfiguration.link2)
    }

    fun onLink3Clicked() {
        onLinkClicked(buildConfiguration.link3)
    }

    fun onRemoveAnimationsSwitchChanged(enabled: Boolean) {
        animationRepository.setRemoveAnimations(enabled)
        // Re-reads from the repository instead of echoing enabled, so the UI shows what was
        // actually stored.
        _removeAnimationsLiveData.value = animationRepository.removeAnimations()
    }

    /**
     * Invoked by the click event of the about button.
     * To enable debug mode, click it 10 times.
     */
    fun requestDebugMode() {
        // Once debug mode is on, whether loaded from preferences or unlocked, further clicks are
        // ignored.
        if (_showDebugButtonLiveData.value == true) {
            return
        }
        aboutClickCounter += 1
        // On the tenth click the counter reaches 10 and debug mode is enabled; later clicks return
        // early above.
        if (aboutClickCounter >= 10) {
            enableDebugMode()
        }
    }

    companion object
}
