/*
 * Data-access contract for units: a paged query for bookable units and an unpaged query for root
 * units, both suspending and returning results.
 */
package com.dalronor.smartspaces.domain.unit.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.booking.internal.BookingState
import com.dalronor.smartspaces.domain.time.SInstant
import com.dalronor.smartspaces.domain.unit.DalronorUnit

interface UnitRepository {
  suspend fun getBookableUnits(
    endsAfter: SInstant,
    userId: String?,
    bookingStateList: List<BookingState>,
    parentUnitId: String,
    pageConfig: PageConfig
  ): Result<Paged<DalronorUnit.BookableUnit>>

  suspend fun getRootUnits(): Result<List<DalronorUnit.RootUnit>>
}
