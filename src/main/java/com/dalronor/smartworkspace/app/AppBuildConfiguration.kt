/*
 * Supplies every build and deployment value the app reads through BuildConfiguration. Versions and
 * several feature switches are fixed constants, while the server, login, tabs, PIN and certificate
 * pin are settings that can be overridden. All properties are computed once, in declaration order,
 * when the object is built, so later ones such as the links and the OAuth URL can derive from
 * baseUrl. Tests or tools can pass their own setting function in place of the system properties.
 */
package com.dalronor.smartworkspace.app

import com.dalronor.core.BuildConfiguration
import com.dalronor.core.Link
import com.dalronor.core.LoginType
import com.dalronor.core.PinConfiguration
import com.dalronor.core.TabType
import com.dalronor.smartworkspace.app.tab.AlarmTab
import com.dalronor.smartworkspace.app.tab.DoorTab
import com.dalronor.smartworkspace.app.tab.LockerTab
import com.dalronor.smartworkspace.app.tab.RoomsTab
import com.dalronor.smartworkspace.app.tab.SpacesTab
import com.google.firebase.FirebaseOptions

/**
 * The app's one configuration. The values a deployment changes are settings, read through
 * [setting] (system properties "smartspaces.<name>"), with the build's values as defaults.
 */
class AppBuildConfiguration(
    private val setting: (String, String) -> String = { name, default -> System.getProperty("smartspaces.$name", default) }
) : BuildConfiguration {
    override val versionName: String = "1.16.5"
    override val sdkVersionName: String = "1.11.2"
    // Declared before the links and oAuthUrl because those read it while the object is built; a
    // later position would leave it null when they are computed.
    override val baseUrl: String = setting("baseUrl", "http://127.0.0.1:8080/")
    // toBoolean is true only for "true" in any letter case, so a value such as "yes" or "1" gives
    // false.
    override val hasAlarmFeatureEnabled: Boolean = setting("alarms", "false").toBoolean()
    override val isMagnetoTapEnabled: Boolean = false
    // 10 * 60 * 1000 = 600,000 ms, which is ten minutes.
    override val alarmNotificationThresholdInMillis: Long = 10 * 60 * 1000L
    // trimEnd removes trailing slashes before "/help" is appended, so a base of "x/" gives
    // "x/help" and not "x//help".
    override val link1: Link = Link("Help", "${baseUrl.trimEnd('/')}/help")
    override val link2: Link = Link("Privacy", "${baseUrl.trimEnd('/')}/privacy")
    override val link3: Link = Link("Terms", "${baseUrl.trimEnd('/')}/terms")
    override val feedbackEmail: String = "feedback@example.com"
    override val isForceBluetoothAndLocationEnabled: Boolean = setting("forceBluetoothAndLocation", "false").toBoolean()
    // Both the login kind and the redirect scheme are settings, and LoginType.from combines them
    // into one value.
    override val loginType: LoginType = LoginType.from(setting("loginType", "internal"), setting("redirectScheme", "smartspaces"))
    override val oAuthUrl: String = setting("oAuthUrl", "${baseUrl.trimEnd('/')}/oauth/authorize")
    override val clientId: String = setting("clientId", "smartspaces-app")
    override val isIntercomEnabled: Boolean = setting("intercom", "false").toBoolean()
    override val testUser: String = setting("testUser", "")
    override val testPassword: String = setting("testPassword", "")
    override val testToken: String = setting("testToken", "")
    override val pinLength: Int = 4
    override val pinConfiguration: PinConfiguration = PinConfiguration.from(setting("pin", "never"))
    override val isMyRenzEnabled: Boolean = setting("myRenz", "false").toBoolean()
    override val isDebuggableApp: Boolean = false
    override val isDebugBuildType: Boolean = false
    // Each comma-separated name is trimmed and matched against a tab's type, and the given order
    // is kept: "Door, Locker" gives DoorTab then LockerTab. A name that matches no tab makes first
    // throw NoSuchElementException while the object is built.
    override val tabs: List<TabType> = setting("tabs", "Door,Rooms,Locker,Spaces").split(',')
        .map { name -> allTabs.first { it.type == name.trim() } }
    // Every configured tab may show the top bar icons.
    override val tabsEligibleShowingTopBarIcons: List<TabType> = tabs
    override val isQrCodeAuthenticationEnabled: Boolean = setting("qrCode", "false").toBoolean()
    override val crashOnErrorLog: Boolean = false
    // A set that holds the one pin taken from the certificate setting.
    override val certificates: Set<String> = setOf(setting("certificate", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="))

    /** Firebase's project values, which a google-services file would give. */
    val firebaseOptions: FirebaseOptions = FirebaseOptions.Builder()
        .setApplicationId(setting("firebaseAppId", "1:100000000000:android:0000000000000001"))
        .setApiKey(setting("firebaseApiKey", "AIzaSyStandInKey000000000000000000000000"))
        .setGcmSenderId(setting("firebaseSenderId", "100000000000"))
        .setProjectId(setting("firebaseProjectId", "smartspaces"))
        .build()

    private companion object {
        // allTabs is a getter, so it builds a fresh list on every read; tabs reads it once for
        // each configured name.
        val allTabs: List<TabType> get() = listOf(DoorTab, RoomsTab, LockerTab, SpacesTab, AlarmTab)
    }
}
