package com.dalronor.smartworkspace.app.activities.pin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.genevabusinessterminal.smartspaces.R
import com.dalronor.smartspaces.sdk.UserManager
import com.dalronor.smartworkspace.app.utils.LockedState
import com.dalronor.util.Event

/**
 * PIN entry: [Modes.Unlock] compares the entry with the stored PIN, [Modes.Create] asks for a new
 * PIN twice and stores it. Either unlocks the app when done.
 */
class PinViewModel(
    private val pinInput: PinInput,
    application: Application,
    private val userManager: UserManager,
    private val lockedState: LockedState,
    private val mode: Modes
) : AndroidViewModel(application) {

    enum class Modes { Unlock, Create }

    private var firstEntry: Pin? = null

    private val _title = MutableLiveData(
        if (mode == Modes.Create) R.string.label_pin_create else R.string.label_pin_enter
    )
    val title: LiveData<Int> = _title

    private val _error = MutableLiveData<Event<Int>>()
    val error: LiveData<Event<Int>> = _error

    private val _done = MutableLiveData<Event<Unit>>()
    val done: LiveData<Event<Unit>> = _done

    fun enter(entry: String) {
        val pin = Pin(entry)
        when (mode) {
            Modes.Unlock -> pinInput.comparePin(pin) { matches ->
                if (matches) unlock() else _error.value = Event(R.string.label_pin_wrong)
            }
            Modes.Create -> create(pin)
        }
    }

    private fun create(pin: Pin) {
        val first = firstEntry
        when {
            first == null -> {
                firstEntry = pin
                _title.value = R.string.label_pin_confirm
            }
            first == pin -> {
                pinInput.saveNewPin(pin)
                unlock()
            }
            else -> {
                firstEntry = null
                _title.value = R.string.label_pin_create
                _error.value = Event(R.string.label_pin_no_match)
            }
        }
    }

    /**
     * A forgotten PIN: the user logs out and the PIN is deleted; the next login asks for a new one.
     */
    fun forgotPin() {
        pinInput.deletePin()
        userManager.logout()
    }

    private fun unlock() {
        lockedState.unlock()
        _done.value = Event(Unit)
    }
}
