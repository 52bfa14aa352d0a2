package com.dalronor.booking.roomschedule.usecase

import com.dalronor.smartspaces.sdk.model.IotUnit

interface GetNearbyIotUnitUseCase {

    /**
     * Suspends until the unit is heard nearby.
     */
    suspend fun execute(unitId: String): IotUnit?
}
