/*
 * Narrows the controller's distance-sorted stream of currently available doors to the closest
 * nearby door, or null.
 */
package com.dalronor.doors.nearby.usecase

import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import kotlin.time.Duration.Companion.seconds

class GetNearbyDoorsUseCaseImpl(private val unitController: UnitController) : GetNearbyDoorsUseCase {
  override fun execute(): Flow<IotUnit?> {
    return unitController
      .getUnits(Availability.AvailableNow, Sorting.Distance, IotUnit.Type.DOOR)
      .map { it.firstOrNull { unit -> unit.isNearby } }
      .distinctUntilChanged { old: IotUnit?, new: IotUnit? -> old?.id == new?.id }
      .debounce(2.seconds)
  }
}
