/*
 * Checks a username and password and logs in through UserManager on the view model's scope. It
 * publishes progress, an error string id and a success event for LoginUsernameActivity. The
 * progress flag also blocks a second login from starting while one is running.
 */
package com.dalronor.smartworkspace.app.activities.login.internal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.core.provider.ConnectivityProvider
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.firebase.RegisterFirebaseDeviceTokenUseCase
import com.dalronor.util.Event
import kotlinx.coroutines.launch

class UsernameViewModel(
    private val userManager: UserManager,
    private val connectivityProvider: ConnectivityProvider,
    private val registerFirebaseDeviceTokenUseCase: RegisterFirebaseDeviceTokenUseCase
) : ViewModel() {

    private val _showProgress = MutableLiveData(false)
    val showProgress: LiveData<Boolean> = _showProgress

    /**
     * String resource ids.
     */
    private val _showError = MutableLiveData<Event<Int>>()
    val showError: LiveData<Event<Int>> = _showError

    private val _onSuccess = MutableLiveData<Event<Unit>>()
    val onSuccess: LiveData<Event<Unit>> = _onSuccess

    /**
     * Blank fields are refused before anything is sent, and so is a login without network.
     */
    fun login(username: String, password: String) {
        // A call made while a login is running is ignored, so a double tap sends only one request.
        if (_showProgress.value == true) return
        if (username.isBlank() || password.isBlank()) {
            _showError.value = Event(R.string.label_login_error)
            return
        }
        if (!connectivityProvider.isNetworkAvailable()) {
            _showError.value = Event(R.string.label_no_network)
            return
        }
        _showProgress.value = true
        viewModelScope.launch {
            // Only the username is trimmed. The password is sent exactly as typed, so leading or
            // trailing spaces in it count.
            userManager.usernamePasswordLogin(username.trim(), password).onSuccess {
                // Both outcomes clear the progress flag, which also lets the next attempt through.
                _showProgress.value = false
                _onSuccess.value = Event(Unit)
                registerFirebaseDeviceTokenUseCase.execute()
            }.onError {
                _showProgress.value = false
                _showError.value = Event(R.string.label_login_error)
            }
        }
    }
}
