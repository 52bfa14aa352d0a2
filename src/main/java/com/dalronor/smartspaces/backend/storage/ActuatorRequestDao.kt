/*
 * Room access to the queued actuator requests, keyed by requestId.
 */
package com.dalronor.smartspaces.backend.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ActuatorRequestDao {
    /**
     * Putting a request with an existing requestId replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(request: ActuatorRequestEntity)

    /**
     * Returned oldest first, ordered by createdAt.
     */
    @Query("SELECT * FROM actuator_requests ORDER BY createdAt")
    fun pending(): List<ActuatorRequestEntity>

    /**
     * Removing an unknown requestId deletes nothing.
     */
    @Query("DELETE FROM actuator_requests WHERE requestId = :requestId")
    fun remove(requestId: String)
}
