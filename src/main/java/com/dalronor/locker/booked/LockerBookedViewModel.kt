/*
 * Picks the first booking whose unit is a locker box and shows that unit's display name and BLE
 * identifier as text. Opening emits a one-shot navigation event to the opening screen, with a flag
 * telling whether the booking ends.
 */
package com.dalronor.locker.booked

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.dalronor.locker.LockerContainerFragmentDirections
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.Event

/**
 * The user's booked locker: its name and label, and opening it to keep or to end the booking.
 */
class LockerBookedViewModel(bookingManager: BookingManager) : ViewModel() {

    /**
     * This is null when there is no response, no data or no locker booking, and the two texts then
     * become empty strings.
     */
    private val locker: LiveData<IotUnit?> = Transformations.map(bookingManager.myBookingsLiveData) { response ->
        response?.data?.firstOrNull { it.iotUnit?.type == IotUnit.Type.LOCKER_BOX }?.iotUnit
    }

    val unitName: LiveData<String> = Transformations.map(locker) { it?.displayName.orEmpty() }

    val lockerName: LiveData<String> = Transformations.map(locker) { it?.bleIdentifier.orEmpty() }

    private val _navigate = MutableLiveData<Event<NavDirections>>()
    val navigate: LiveData<Event<NavDirections>> = _navigate

    fun openAndKeep() = open(false)

    fun openAndEnd() = open(true)

    private fun open(end: Boolean) {
        // When no locker is known the tap is ignored. locker.value updates only while unitName or
        // lockerName has an active observer, because map results subscribe to their source only
        // then.
        locker.value?.let { _navigate.value = Event(LockerContainerFragmentDirections.toLockerOpeningFragment(it, end)) }
    }
}
