/*
 * Contract for fetching one page of bookable units under a parent unit, keeping those whose
 * booking ends after the given time text.
 */
package com.dalronor.smartspaces.domain.unit.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.PageConfig
import com.dalronor.smartspaces.domain.Paged
import com.dalronor.smartspaces.domain.unit.DalronorUnit

interface GetBookableUnitsUseCase {
  suspend fun execute(
    parentUnitId: String,
    pageConfig: PageConfig,
    endsAfter: String
  ): Result<Paged<DalronorUnit.BookableUnit>>
}
