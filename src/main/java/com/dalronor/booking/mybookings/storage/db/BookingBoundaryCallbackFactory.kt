package com.dalronor.booking.mybookings.storage.db

import androidx.paging.PagedList
import com.dalronor.booking.mybookings.DisplayTime
import com.dalronor.booking.mybookings.storage.BookingRepository
import com.dalronor.smartspaces.sdk.BookingManager
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class BookingBoundaryCallbackFactory(
    private val bookingRepository: BookingRepository,
    private val bookingManager: BookingManager,
    private val pagedListConfig: PagedList.Config,
    private val displayTime: DisplayTime
) {
    /**
     * Each call builds a new callback tied to the given endsAfter, scope and error handler. The
     * page size comes from pagedListConfig, so fetches match the paged list's page size.
     */
    fun create(
        endsAfter: String,
        coroutineScope: CoroutineScope,
        errorCallback: (Throwable) -> Unit
    ) = BookingBoundaryCallback(
        bookingRepository,
        bookingManager,
        endsAfter,
        pagedListConfig.pageSize,
        coroutineScope,
        displayTime,
        errorCallback,
        with(BackgroundDispatcher) { Dispatchers.background }
    )
}
