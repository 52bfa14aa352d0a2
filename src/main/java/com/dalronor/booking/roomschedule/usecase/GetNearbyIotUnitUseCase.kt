package com.dalronor.booking.roomschedule.usecase

import com.dalronor.smartspaces.sdk.model.IotUnit

interface GetNearbyIotUnitUseCase {

    /**
     * Returns null when the unit is absent or not nearby.
     */
    suspend fun execute(unitId: String): IotUnit?
}
