/*
 * Declares post boxes near the phone as a Flow of lists, and opening one, which needs the
 * Application.
 */
package com.dalronor.smartspaces.sdk

import android.app.Application
import com.dalronor.response.Result
import com.dalronor.smartspaces.domain.postbox.NearbyPostBox
import kotlinx.coroutines.flow.Flow

interface PostBoxController {
    fun getNearbyPostBoxes(): Flow<List<NearbyPostBox>>

    suspend fun open(nearbyPostBox: NearbyPostBox, application: Application): Result<Unit>
}
