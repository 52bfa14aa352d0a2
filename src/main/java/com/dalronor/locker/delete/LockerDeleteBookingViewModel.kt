/*
 * Watches the user's bookings, picks the first one whose unit is a locker box, ends that booking,
 * and emits a one-shot navigation event for the result. Data flows from the bookings LiveData
 * through two maps into a MediatorLiveData, which then swaps that source for the end-booking
 * response. Because MediatorLiveData only observes its sources while it is active, nothing runs
 * until something observes navigation.
 */
package com.dalronor.locker.delete

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.dalronor.locker.LockerNavigationGraphDirections
import com.dalronor.locker.error.LockerErrorFragment
import com.dalronor.response.Response
import com.dalronor.response.livedata.map
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.smartspaces.sdk.model.Booking
import com.dalronor.smartspaces.sdk.model.IotUnit
import com.dalronor.util.Event

class LockerDeleteBookingViewModel(private val bookingManager: BookingManager) : ViewModel() {

  private val _navigation = MediatorLiveData<Event<NavDirections?>>()
  val navigation: LiveData<Event<NavDirections?>> = _navigation

  init {
    val responseLiveData = bookingManager.myBookingsLiveData
      .map { myBookings ->
        myBookings?.let {
          it.firstOrNull {
            it.iotUnit?.type == IotUnit.Type.LOCKER_BOX
          }
        }
      }

    val liveData: LiveData<Booking?> = Transformations.map(responseLiveData) { it?.data }

    _navigation.addSource(liveData) { booking ->
      if (booking == null) {
        //no locker booking -> nothing todo
      } else {
        // Dropping the bookings source first means a later bookings update cannot start a second
        // end request.
        _navigation.removeSource(liveData)

        val endBookingNowLiveData = bookingManager.endBookingNowLiveData(booking)
        _navigation.addSource(endBookingNowLiveData) { myResponse ->
          when {
            myResponse?.status == Response.Status.SUCCESS -> {
              //booking ended -> show the ended screen
              _navigation.value = Event(LockerDeleteBookingFragmentDirections.toLockerEndedFragment(booking.iotUnit!!))
            }
            // A missing response or a missing status is treated like FAIL and leads to the error
            // screen with the Delete argument; any other status leaves navigation unchanged until
            // the next response.
            myResponse?.status == Response.Status.FAIL || myResponse?.status == null -> {
              //navigate to the error fragment
              _navigation.value = Event(
                LockerNavigationGraphDirections.toLockerError(LockerErrorFragment.Arguments.Delete)
              )
            }
            else -> {
              //do nothing/wait
            }
          }
        }
      }
    }
  }
}
