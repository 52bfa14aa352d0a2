/*
 * Declares fetching the bookable parameters of a unit, with the outcome wrapped in a Result.
 */
package com.dalronor.booking.roomschedule.usecase

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.BookableParams

interface GetBookableParameterUseCase {

    suspend fun execute(unitId: String): Result<BookableParams>
}
