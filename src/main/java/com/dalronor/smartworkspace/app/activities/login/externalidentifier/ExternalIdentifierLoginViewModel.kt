/*
 * Runs a login by external identifier for its screen. It checks the input and the network right
 * away, then logs in on the view model's scope. It reports progress, an error string id or success
 * as LiveData.
 */
package com.dalronor.smartworkspace.app.activities.login.externalidentifier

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

class ExternalIdentifierLoginViewModel(
    private val userManager: UserManager,
    private val connectivityProvider: ConnectivityProvider,
    private val registerFirebaseDeviceTokenUseCase: RegisterFirebaseDeviceTokenUseCase
) : ViewModel() {

    enum class State { Successful }

    private val _showProgress = MutableLiveData(false)
    val showProgress: LiveData<Boolean> = _showProgress

    /**
     * String resource ids.
     */
    private val _showError = MutableLiveData<Event<Int>>()
    val showError: LiveData<Event<Int>> = _showError

    private val _state = MutableLiveData<Event<State>>()
    val state: LiveData<Event<State>> = _state

    /**
     * A call made while a login is running is ignored, so repeated taps send only one request.
     * Blank input or a missing network is refused with an error, and nothing is sent. The
     * identifier is trimmed before it is sent.
     */
    fun externalLogin(identifier: String) {
        if (_showProgress.value == true) return
        if (identifier.isBlank()) {
            _showError.value = Event(R.string.label_login_error)
            return
        }
        if (!connectivityProvider.isNetworkAvailable()) {
            _showError.value = Event(R.string.label_no_network)
            return
        }
        _showProgress.value = true
        // Both outcomes clear the progress flag, which also lets the next attempt through. The
        // device token is registered only after a successful login, once success has been
        // published.
        viewModelScope.launch {
            userManager.externalTokenLogin(identifier.trim()).onSuccess {
                _showProgress.value = false
                _state.value = Event(State.Successful)
                registerFirebaseDeviceTokenUseCase.execute()
            }.onError {
                _showProgress.value = false
                _showError.value = Event(R.string.label_login_error)
            }
        }
    }
}
