/*
 * Starts a booking as soon as the view model is created and maps the booking's responses to
 * navigation events. The booking begins at the current wall-clock time and is given no end. A
 * known unit is booked directly; otherwise the SDK picks a locker within the group's ID. A
 * response becomes an event only when it succeeded or failed; other statuses yield null.
 */
package com.dalronor.locker.create

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.dalronor.locker.LockerDirection
import com.dalronor.locker.LockerGroupSelection
import com.dalronor.locker.LockerNavigationGraphDirections
import com.dalronor.locker.R
import com.dalronor.locker.error.LockerErrorFragment
import com.dalronor.response.Response
import com.dalronor.smartspaces.exception.BackendException
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.Event
import java.net.HttpURLConnection

/**
 * Books [iotUnit] again when given, else a free locker of [selection], from now on; then the booked
 * locker opens. None free (conflict) leads to the no-locker screen, another failure to the error.
 */
class LockerCreateBookingViewModel(
    selection: LockerGroupSelection,
    bookingManager: BookingManager,
    iotUnit: IotUnit?
) : ViewModel() {

    /**
     * The request is made once, in the constructor, so a configuration change that keeps the view
     * model does not book twice.
     */
    private val booking = System.currentTimeMillis().let { now ->
        if (iotUnit != null) bookingManager.createBookingLiveData(iotUnit, now, null)
        else bookingManager.createBookingInClusterLiveData(selection.id, now)
    }

    val navigate: LiveData<Event<NavDirections>?> = Transformations.map(booking) { response ->
        when (response.status) {
            // A success whose data holds no unit still leads to the error screen, with the Open
            // argument.
            Response.Status.SUCCESS -> Event(
                response.data?.iotUnit?.let { LockerDirection(R.id.to_lockerOpeningFragment, bundleOf("iotUnit" to it)) }
                    ?: LockerNavigationGraphDirections.toLockerError(LockerErrorFragment.Arguments.Open)
            )
            Response.Status.FAIL -> Event(
                if ((response.exception as? BackendException)?.httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
                    LockerDirection(R.id.to_noLockerAvailableFragment)
                } else {
                    LockerNavigationGraphDirections.toLockerError(LockerErrorFragment.Arguments.Load)
                }
            )
            else -> null
        }
    }
}
