/*
 * Contract for listing bookings in a time window given as strings, with an optional upper bound
 * and paging.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.Booking

interface GetBookingsUseCase {
    suspend fun execute(endsAfter: String, startsBefore: String?, pageConfig: PageConfig): Result<Paged<Booking>>
}
