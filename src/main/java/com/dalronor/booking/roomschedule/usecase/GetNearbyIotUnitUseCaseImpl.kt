package com.dalronor.booking.roomschedule.usecase

import com.dalronor.smartspaces.sdk.Availability
import com.dalronor.smartspaces.sdk.Sorting
import com.dalronor.smartspaces.sdk.UnitController
import com.dalronor.smartspaces.sdk.model.IotUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class GetNearbyIotUnitUseCaseImpl(
    private val unitController: UnitController
) : GetNearbyIotUnitUseCase {

    /**
     * The units flow starts before any scan is joined, so this waits for the first list in which
     * the unit is heard nearby.
     */
    override suspend fun execute(unitId: String): IotUnit? =
        unitController.getUnits(
            availabilityFilter = Availability.AvailableNow,
            sorting = Sorting.Distance,
            type = IotUnit.Type.DOOR
        ).map {
            // The search covers only doors available now, so any other unit yields null.
            it.firstOrNull { unit -> unit.unitId == unitId }
        }.map {
            if (it?.isNearby() == true) {
                it
            } else {
                null
            }
        }.first { it != null }
}
