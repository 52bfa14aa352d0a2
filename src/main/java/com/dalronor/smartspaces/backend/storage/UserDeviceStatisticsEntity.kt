package com.dalronor.smartspaces.backend.storage

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Statistics of a user device (as JSON) kept until the backend has accepted them.
 */
@Entity(tableName = "user_device_statistics")
data class UserDeviceStatisticsEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val deviceId: String,
    val json: String
)
