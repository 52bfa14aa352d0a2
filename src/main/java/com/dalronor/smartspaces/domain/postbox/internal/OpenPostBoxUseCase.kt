/*
 * Contract for opening a nearby postbox with the application context, reporting the outcome as a
 * Result.
 */
package com.dalronor.smartspaces.domain.postbox.internal

import android.app.Application
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox

internal interface OpenPostBoxUseCase {
    suspend fun execute(nearbyPostBox: NearbyPostBox, application: Application): Result<Unit>
}
