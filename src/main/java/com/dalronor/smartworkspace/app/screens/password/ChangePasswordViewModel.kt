/*
 * Backs a change-password screen. The view pushes the three text fields through the setters, and a
 * mediator re-checks whether the change button should be enabled whenever any field changes.
 * changePassword checks the same fields again, sets the state to PROCESSING and calls UserManager
 * in viewModelScope. Its callbacks then set SUCCESS or return to AWAITING_USER with an error.
 * Errors, keyboard hiding and success are exposed as Event-wrapped LiveData signals.
 */
package com.dalronor.smartworkspace.app.screens.password

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.util.Event
import kotlinx.coroutines.launch
import ch.genevabusinessterminal.smartspaces.R

class ChangePasswordViewModel(
    private val userManager: UserManager,
    private val resources: Resources
) : ViewModel() {

    /**
     * Screen phases. Only PROCESSING shows the progress indicator, and every input validation
     * returns the state to AWAITING_USER.
     */
    enum class State {
        AWAITING_USER,
        PROCESSING,
        SUCCESS
    }

    /**
     * Error texts come either from the failed call's exception message or from the no-match string
     * when local validation fails.
     */
    private val _errorMessage = MediatorLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> = _errorMessage

    private val _onHideKeyboard = MutableLiveData<Event<Unit>>()
    val onHideKeyboard: LiveData<Event<Unit>> = _onHideKeyboard

    private val _onPasswordChangeSuccessful = MutableLiveData<Event<Unit>>()
    val onPasswordChangeSuccessful: LiveData<Event<Unit>> = _onPasswordChangeSuccessful

    /**
     * Starts as an empty string so validation sees "" before the user types; readers still call
     * orEmpty.
     */
    private val _currentPassword = MutableLiveData("")

    private val _newPassword = MutableLiveData("")

    private val _newPasswordConfirmation = MutableLiveData("")

    /**
     * Must be initialized before the properties below, because Transformations.map in
     * initBlockVisibility takes _state as its source when it runs.
     */
    private val _state: MediatorLiveData<State> = initState()

    val isPasswordChangeButtonEnabled: LiveData<Boolean> = initIsChangePasswordButtonEnabled()

    val progressIndicatorVisibility: LiveData<Boolean> = initBlockVisibility()

    private fun initBlockVisibility(): LiveData<Boolean> =
        Transformations.map(_state) { state -> state == State.PROCESSING }

    /**
     * Once observed, this reruns validation whenever any of the three fields emits, and reads all
     * three current values rather than only the changed one. For example, "abc", "1234", "1234"
     * gives true.
     */
    private fun initIsChangePasswordButtonEnabled() =
        MediatorLiveData<Boolean>().also { result ->
            val observer = Observer<String> {
                val currentPassword = _currentPassword.value.orEmpty()
                val newPassword = _newPassword.value.orEmpty()
                val newPasswordConfirmation = _newPasswordConfirmation.value.orEmpty()
                result.value = isValidInput(currentPassword, newPassword, newPasswordConfirmation)
            }

            result.addSource(_currentPassword, observer)
            result.addSource(_newPassword, observer)
            result.addSource(_newPasswordConfirmation, observer)
        }

    private fun initState(): MediatorLiveData<State> = MediatorLiveData<State>().also { result ->
        result.value = State.AWAITING_USER
    }

    /**
     * This has a side effect: any state other than AWAITING_USER, including SUCCESS and
     * PROCESSING, is reset to it, so each field edit ends a finished or running phase.
     */
    private fun isValidInput(
        currentPassword: String,
        newPassword: String,
        newPasswordConfirmation: String
    ): Boolean {
        if (_state.value != State.AWAITING_USER) {
            _state.value = State.AWAITING_USER
        }
        // The current and new passwords need at least three characters, and the confirmation only
        // has to equal the new one. A new password "ab" fails even when confirmed, and "abc" with
        // confirmation "abd" fails.
        return currentPassword.isNotBlank() && currentPassword.length > 2
                && newPassword.isNotBlank() && newPassword.length > 2
                && newPasswordConfirmation.isNotBlank()
                && newPassword == newPasswordConfirmation
    }

    /**
     * A failure without a message emits no error, but the state is still set back so the user can
     * try again.
     */
    private fun onChangePasswordFailed(e: Throwable) {
        e.message?.let { setError(it) }
        _state.value = State.AWAITING_USER
    }

    private fun onChangePasswordSuccess() {
        _state.value = State.SUCCESS
        _onPasswordChangeSuccessful.value = Event(Unit)
    }

    private fun setError(message: String) {
        _errorMessage.value = Event(message)
    }

    // region user actions ------------------------------------------------------------------------
    fun changePassword() {
        // The keyboard is hidden even when the validation below rejects the input.
        _onHideKeyboard.value = Event(Unit)

        val currentPassword = _currentPassword.value.orEmpty()
        val newPassword = _newPassword.value.orEmpty()
        val newPasswordConfirmation = _newPasswordConfirmation.value.orEmpty()

        // Re-checked here because this method can be called whatever the button state. This call
        // also resets the state to AWAITING_USER just before PROCESSING is set.
        if (!isValidInput(currentPassword, newPassword, newPasswordConfirmation)) {
            val errorMessage = resources.getString(R.string.label_password_no_match)
            setError(errorMessage)
            return
        }

        _state.value = State.PROCESSING

        // The fields were copied to locals above, so edits made during the request don't change
        // what is sent.
        viewModelScope.launch {
            userManager.changePassword(currentPassword, newPassword)
                .onSuccess { onChangePasswordSuccess() }
                .onError { onChangePasswordFailed(it) }
        }
    }
    // endregion

    // region state propagation -------------------------------------------------------------------
    fun setCurrentPassword(currentPassword: String) {
        // Each setter feeds the button mediator, which re-validates and resets the state.
        _currentPassword.value = currentPassword
    }

    fun setNewPassword(newPassword: String) {
        _newPassword.value = newPassword
    }

    fun setNewPasswordConfirmation(newPasswordConfirmation: String) {
        _newPasswordConfirmation.value = newPasswordConfirmation
    }
    // endregion
}
