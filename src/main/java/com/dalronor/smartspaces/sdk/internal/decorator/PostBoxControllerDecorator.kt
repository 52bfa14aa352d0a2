/*
 * Forwards nearby post box discovery and opening to a PostBoxController that swap(koin) can
 * replace with Koin's current binding.
 */
package com.dalronor.smartspaces.sdk.internal.decorator

import android.app.Application
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import com.dalronor.smartspaces.sdk.PostBoxController
import kotlinx.coroutines.flow.Flow
import org.koin.core.Koin

internal class PostBoxControllerDecorator(first: PostBoxController) : AbstractDecorator<PostBoxController>(first), PostBoxController {

    /**
     * Collectors keep the delegate's Flow from call time; a swap does not restart it on the new
     * controller.
     */
    override fun getNearbyPostBoxes(): Flow<List<NearbyPostBox>> = instance().getNearbyPostBoxes()

    override suspend fun open(nearbyPostBox: NearbyPostBox, application: Application): Result<Unit> =
        instance().open(nearbyPostBox, application)

    override fun swap(koin: Koin) = swap(koin.get<PostBoxController>())
}
