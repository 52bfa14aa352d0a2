/*
 * Contract for deleting a booking by id, with a Result outcome.
 */
package com.dalronor.smartspaces.domain.booking.internal

import com.dalronor.response.Result

interface RemoveBookingUseCase {
    suspend fun execute(id: String): Result<Unit>
}
