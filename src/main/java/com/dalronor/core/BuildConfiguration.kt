/*
 * Declares the per-build settings the app reads: server and OAuth endpoints, login and PIN modes,
 * feature switches, test credentials, certificates, links and tab lists. Implementations supply
 * every value, and the interface checks none of them.
 */
package com.dalronor.core

interface BuildConfiguration {
    val versionName: String
    val sdkVersionName: String
    val baseUrl: String
    val hasAlarmFeatureEnabled: Boolean
    val isMagnetoTapEnabled: Boolean
    val alarmNotificationThresholdInMillis: Long
    val link3: Link
    val feedbackEmail: String
    val isForceBluetoothAndLocationEnabled: Boolean
    val loginType: LoginType
    val oAuthUrl: String
    val clientId: String
    val isIntercomEnabled: Boolean
    val testUser: String
    val testPassword: String
    val testToken: String
    val pinLength: Int
    val pinConfiguration: PinConfiguration
    val isMyRenzEnabled: Boolean
    val isDebuggableApp: Boolean
    val isDebugBuildType: Boolean
    val tabs: List<TabType>
    /**
     * Nothing in this interface requires these entries to also appear in tabs.
     */
    val tabsEligibleShowingTopBarIcons: List<TabType>
    val isQrCodeAuthenticationEnabled: Boolean
    val crashOnErrorLog: Boolean
    val certificates: Set<String>
    val link1: Link
    val link2: Link
}
