/*
 * Contract for listing all root units as a result that may fail.
 */
package com.dalronor.smartspaces.domain.unit.internal

import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.unit.DalronorUnit

interface GetRootUnitsUseCase {
  suspend fun execute(): com.dalronor.response.Result<List<DalronorUnit.RootUnit>>
}
