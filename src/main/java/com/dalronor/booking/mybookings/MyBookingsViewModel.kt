/*
 * Screens observe bookings, loading and error. refresh and cancel change only the database,
 * through the repository and the boundary callback, and the paged list follows the database.
 */
package com.dalronor.booking.mybookings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.dalronor.booking.R
import com.dalronor.booking.mybookings.storage.BookingRepository
import com.dalronor.booking.mybookings.storage.db.BookingBoundaryCallbackFactory
import com.dalronor.response.Result
import com.dalronor.smartspaces.sdk.BookingManager
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * My bookings kept in the database and filled from the backend; [error] holds the text of the
 * last failure until it is shown.
 */
internal class MyBookingsViewModel(
    private val bookingManager: BookingManager,
    private val bookingRepository: BookingRepository,
    pagedListConfig: PagedList.Config,
    boundaryCallbackFactory: BookingBoundaryCallbackFactory
) : ViewModel() {

    val error = MutableLiveData<Int?>()

    /**
     * The cutoff is fixed when the view model is created: only bookings ending after that instant,
     * sent as an ISO-8601 string, are requested. The throwable is dropped, and postValue allows
     * the call from any thread.
     */
    private val boundaryCallback = boundaryCallbackFactory.create(Instant.now().toString(), viewModelScope) {
        error.postValue(R.string.load_booking_error)
    }

    val loading: LiveData<Boolean> = boundaryCallback.loading

    val bookings: LiveData<PagedList<BookingViewItem>> =
        LivePagedListBuilder(bookingRepository.getAll(), pagedListConfig).setBoundaryCallback(boundaryCallback).build()

    /** Drops the stored bookings and loads them again from the first page. */
    fun refresh() {
        viewModelScope.launch {
            bookingRepository.removeAll()
            // If paging also asks for a first page once the database is empty, load's active-job
            // check drops the second request.
            boundaryCallback.onZeroItemsLoaded()
        }
    }

    fun cancel(item: BookingViewItem) {
        viewModelScope.launch {
            // Only a confirmed backend removal deletes the row locally; on failure the row stays
            // and the error text is set.
            when (bookingManager.removeBooking(item.id)) {
                is Result.Success -> bookingRepository.remove(item)
                is Result.Error -> error.value = R.string.error_message_failed_to_delete_booking
            }
        }
    }
}
