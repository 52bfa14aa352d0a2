/*
 * Sits between BookingManager and BookingRepository. Each load requests one page of pageSize
 * bookings ending after endsAfter, turns them into BookingViewItem rows with display text, and
 * adds them to the repository, which the paged list reads. nextPageKey and job carry state between
 * calls, and loading is true while a request runs.
 */
package com.dalronor.booking.mybookings.storage.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.dalronor.booking.mybookings.BookingViewItem
import com.dalronor.booking.mybookings.DisplayTime
import com.dalronor.booking.mybookings.storage.BookingRepository
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.sdk.BookingManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * Fills the database with the user's bookings from the backend, one page when the database is
 * empty and the next one when the list reaches its end.
 */
internal class BookingBoundaryCallback(
    private val bookingRepository: BookingRepository,
    private val bookingManager: BookingManager,
    private val endsAfter: String,
    private val pageSize: Int,
    private val coroutineScope: CoroutineScope,
    private val displayTime: DisplayTime,
    private val errorCallback: (Throwable) -> Unit,
    private val dispatcher: CoroutineDispatcher
) : PagedList.BoundaryCallback<BookingViewItem>() {

    private val loadingLiveData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingLiveData
    private var nextPageKey: String? = null
    private var job: Job? = null

    override fun onZeroItemsLoaded() = load(null)

    override fun onItemAtEndLoaded(itemAtEnd: BookingViewItem) {
        // A null key after the last page stops further loads.
        nextPageKey?.let { load(it) }
    }

    private fun load(key: String?) {
        // Only one request runs at a time: a call made while a job is active is dropped, not
        // queued.
        if (job?.isActive == true) return
        loadingLiveData.postValue(true)
        job = coroutineScope.launch(dispatcher) {
            when (val result = bookingManager.getBookings(endsAfter, null, PageConfig(pageSize, key))) {
                is Result.Success -> {
                    nextPageKey = result.data.nextPageKey()
                    bookingRepository.addAll(result.data.items.map {
                        // meetingTime is fixed when the page loads, so its now label or date text
                        // is not updated until the next reload; a null name is stored as empty.
                        BookingViewItem(it.id, it.name.orEmpty(), Instant.ofEpochMilli(it.startsAt), displayTime.period(it.startsAt, it.endsAt))
                    })
                }
                is Result.Error -> errorCallback(result.throwable)
            }
            // Runs after both branches, so loading also ends on Result.Error; on error nextPageKey
            // keeps its old value.
            loadingLiveData.postValue(false)
        }
    }
}
