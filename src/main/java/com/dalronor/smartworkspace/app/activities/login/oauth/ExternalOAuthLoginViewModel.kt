/*
 * Runs an external OAuth login from a redirect URI and reports the outcome through two LiveData
 * streams. login calls the user manager in the view model's coroutine scope and allows one attempt
 * at a time. Success emits onSuccess and then registers the Firebase device token, while failure
 * emits the error's message or a localized fallback.
 */
package com.dalronor.smartworkspace.app.activities.login.oauth

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.util.Event
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class ExternalOAuthLoginViewModel(
    private val userManager: UserManager,
    resources: Resources,
    private val registerFirebaseDeviceTokenUseCase: RegisterFirebaseDeviceTokenUseCase
) : ViewModel() {

    /**
     * Set when a login starts and cleared in both result branches, so a login call made meanwhile
     * returns without doing anything.
     */
    private val isLoggingIn = AtomicBoolean(false)

    private val cancellation = MutableLiveData<Boolean>()

    private val _errorMessage =
        MutableLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> = _errorMessage

    private val _onSuccess =
        MutableLiveData<Event<Unit>>()
    val onSuccess: LiveData<Event<Unit>> = _onSuccess

    /**
     * Read once at construction, so resources is not kept as a field.
     */
    private val unknownError = resources.getString(R.string.unknown_error)

    private fun registerFirebaseDeviceToken() {
        registerFirebaseDeviceTokenUseCase.execute()
    }

    fun login(redirectUri: String) {
        if (!isLoggingIn.compareAndSet(false, true)) {
            return
        }

        viewModelScope.launch {
            val result = userManager.oAuthLogin(redirectUri)
            result.onSuccess {
                isLoggingIn.set(false)
                _onSuccess.value = Event(Unit)
                registerFirebaseDeviceToken()
            }.onError {
                isLoggingIn.set(false)
                // Falls back to unknownError when the error carries no message.
                _errorMessage.postValue(Event(it.message ?: unknownError))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        cancellation.value = true
    }
}
