/*
 * Binds PostBoxController to two use cases. The nearby list comes from GetNearbyPostBoxesUseCase
 * with a fixed interval, and opening is handed to OpenPostBoxUseCase unchanged.
 */
package com.dalronor.smartspaces.sdk.internal

import android.app.Application
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import com.dalronor.smartspaces.domain.postbox.internal.GetNearbyPostBoxesUseCase
import com.dalronor.smartspaces.domain.postbox.internal.OpenPostBoxUseCase
import com.dalronor.smartspaces.sdk.PostBoxController
import kotlinx.coroutines.flow.Flow

internal class PostBoxControllerImpl(
    private val openPostBoxUseCase: OpenPostBoxUseCase,
    private val getNearbyPostBoxesUseCase: GetNearbyPostBoxesUseCase
) : PostBoxController {

    /**
     * Every call builds a new Flow and passes 60_000 ms, one minute, as the interval.
     */
    override fun getNearbyPostBoxes(): Flow<List<NearbyPostBox>> = getNearbyPostBoxesUseCase.execute(REFRESH_INTERVAL_MILLIS)

    /**
     * The Application is forwarded as given, and no state is kept here.
     */
    override suspend fun open(nearbyPostBox: NearbyPostBox, application: Application): Result<Unit> =
        openPostBoxUseCase.execute(nearbyPostBox, application)

    companion object {
        /** How often the box list is read again from the backend. */
        const val REFRESH_INTERVAL_MILLIS = 60_000L
    }
}
