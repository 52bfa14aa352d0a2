package com.dalronor.smartspaces.backend.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UserDeviceStatisticsDao {
    /**
     * Returns the new row id; the entity's id of 0 lets Room assign it.
     */
    @Insert
    fun put(statistics: UserDeviceStatisticsEntity): Long

    /**
     * AUTOINCREMENT ids only grow, so this is insertion order.
     */
    @Query("SELECT * FROM user_device_statistics ORDER BY id")
    fun pending(): List<UserDeviceStatisticsEntity>

    @Query("DELETE FROM user_device_statistics WHERE id = :id")
    fun remove(id: Long)
}
