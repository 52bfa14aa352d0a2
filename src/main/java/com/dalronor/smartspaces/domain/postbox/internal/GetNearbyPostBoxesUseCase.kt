/*
 * Contract for a flow of nearby postbox lists, refreshed at a given interval.
 */
package com.dalronor.smartspaces.domain.postbox.internal

import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import kotlinx.coroutines.flow.Flow

internal interface GetNearbyPostBoxesUseCase {
    fun execute(refreshInterval: Long): Flow<List<NearbyPostBox>>
}
