/*
 * Derives one screen state for the locker tab from the SDK's bookings and the locker groups. The
 * state is recomputed whenever either source emits or a three-second search timer fires. It starts
 * as loading, and retry forces loading again while the SDK refreshes both sources. The timer is
 * posted on the given Handler at construction and removed in onCleared, so it cannot run against a
 * cleared model.
 */
package com.dalronor.locker

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dalronor.core.BluetoothError
import com.dalronor.response.Response
import com.dalronor.smartspaces.sdk.Refresh
import com.dalronor.smartspaces.sdk.SmartSpacesSdk
import com.dalronor.smartspaces.sdk.model.IotUnit

/**
 * What the locker tab shows: the user's locker booking, else the locker group in reach, else that
 * none is near; an error when the bookings don't load.
 */
class LockerContainerViewModel(
    private val sdk: SmartSpacesSdk,
    bluetoothError: BluetoothError,
    private val handler: Handler
) : ViewModel() {

    enum class State { SHOW_NONE_NEARBY, SHOW_SELECTION, SHOW_CURRENT_BOOKED, SHOW_ERROR, SHOW_LOADING }

    val bluetoothError: LiveData<Boolean> = bluetoothError.liveData

    private val bookings = sdk.bookingManager.myBookingsLiveData
    private val groups = lockerGroups(sdk.unitController)

    /** A group in reach takes a moment to be heard; until then the tab keeps loading. */
    private var searched = false
    private val searchEnded = Runnable {
        searched = true
        update()
    }

    private val _state = MediatorLiveData<State>().apply { value = State.SHOW_LOADING }
    val state: LiveData<State> = _state

    init {
        _state.addSource(bookings) { update() }
        _state.addSource(groups) { update() }
        handler.postDelayed(searchEnded, SEARCH_MILLIS)
    }

    /**
     * The order of checks sets precedence: a failed booking load beats everything, and an unknown
     * booking list keeps loading. A booked locker beats any nearby group, and "none nearby"
     * appears only after the timer. Example: bookings loaded with no locker box and no group
     * nearby gives SHOW_LOADING at 2 s and SHOW_NONE_NEARBY at 3 s.
     */
    private fun update() {
        val response = bookings.value
        val myBookings = response?.data
        _state.value = when {
            response?.status == Response.Status.FAIL -> State.SHOW_ERROR
            myBookings == null -> State.SHOW_LOADING
            myBookings.any { it.iotUnit?.type == IotUnit.Type.LOCKER_BOX } -> State.SHOW_CURRENT_BOOKED
            groups.value.orEmpty().any { it.isNearby } -> State.SHOW_SELECTION
            searched -> State.SHOW_NONE_NEARBY
            else -> State.SHOW_LOADING
        }
    }

    /** Loads the bookings and units again. */
    fun retry() {
        // Loading shows until the refreshed sources emit and update runs again.
        _state.value = State.SHOW_LOADING
        sdk.refresh(listOf(Refresh.MyBookings, Refresh.IotUnits))
    }

    override fun onCleared() {
        handler.removeCallbacks(searchEnded)
    }

    private companion object {
        const val SEARCH_MILLIS = 3_000L
    }
}
