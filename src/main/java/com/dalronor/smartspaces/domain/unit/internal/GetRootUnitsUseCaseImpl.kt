/*
 * Lists root units by handing the call straight to the unit repository and returning its result
 * unchanged, with no checks.
 */
package com.dalronor.smartspaces.domain.unit.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.unit.DalronorUnit

class GetRootUnitsUseCaseImpl(
  private val unitRepository: UnitRepository
) : GetRootUnitsUseCase {

  override suspend fun execute(): Result<List<DalronorUnit.RootUnit>> {
    return unitRepository.getRootUnits()
  }
}
