package com.dalronor.smartspaces.backend.storage

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An actuator request (as JSON) kept until the backend has accepted it.
 */
@Entity(tableName = "actuator_requests")
data class ActuatorRequestEntity(
    @PrimaryKey val requestId: String,
    val json: String,
    val createdAt: Long
)
