/*
 * Passes a unit-type request straight to the unit controller and returns its flow of unit lists
 * unchanged.
 */
package com.dalronor.doors.nearby.usecase

import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit

import kotlinx.coroutines.flow.Flow

class GetAllIotUnitsUseCaseImpl(private val unitController: UnitController) : GetAllIotUnitsUseCase {
  override fun execute(iotType: IotUnit.Type): Flow<List<IotUnit>?> {
    // Asks for units regardless of availability and with no requested order.
    return unitController.getUnits(Availability.All, Sorting.None, iotType)
  }
}
