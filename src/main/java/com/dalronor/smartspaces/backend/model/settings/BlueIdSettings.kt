/*
 * Holds the BlueID trust center host name, API key and server time threshold.
 */
package com.dalronor.smartspaces.backend.model.settings

class BlueIdSettings(
    var trustCenterHostName: String = "",
    var apiKey: String = "",
    var serverTimeThreshold: Long = 0
)
