package com.dalronor.smartspaces.domain.postbox.internal

import com.dalronor.smartspaces.domain.postbox.PostBox
import kotlinx.coroutines.flow.Flow

/**
 * Data source of postboxes
 */
internal interface PostBoxDataSource {
    /**
     * Get list of postboxes
     */
    fun getPostBoxes(refreshInterval: Long): Flow<List<PostBox>>
}
