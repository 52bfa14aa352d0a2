package com.dalronor.smartspaces.domain.blueId.internal

/**
 * Holds apiKey and trustCenterHostName
 */
data class BlueIdSettings(
    val trustCenterHostName: String,
    val apiKey: String,
    val serverTimeThreshold: Long
)
