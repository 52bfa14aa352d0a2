/*
 * Declares a suspending lookup that returns a unit's BookableParams wrapped in a Result.
 */
package com.dalronor.smartspaces.domain.schedule.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.booking.BookableParams

interface GetBookableParametersUseCase {
    suspend fun execute(unitId: String): Result<BookableParams>
}
