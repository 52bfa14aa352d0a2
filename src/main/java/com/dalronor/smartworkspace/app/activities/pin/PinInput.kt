/*
 * Decides whether the app shows its own PIN prompt, and checks, saves or deletes that PIN through
 * the data source. The build's protection mode picks the answer, and the device lock state matters
 * only in the Unprotected mode.
 */
package com.dalronor.smartworkspace.app.activities.pin

import android.app.KeyguardManager
import android.content.ContentResolver
import android.os.Build
import android.provider.Settings
import com.dalronor.core.BuildConfiguration
import com.dalronor.core.PinConfiguration

class PinInput(
    private val keyguardManager: KeyguardManager,
    private val contentResolver: ContentResolver,
    private val buildConfiguration: BuildConfiguration,
    private val authorizationPinDataSource: AuthorizationPinDataSource
) {

    /**
     * The callback runs synchronously and receives false when no PIN is stored.
     */
    fun comparePin(other: Pin, callback: (Boolean) -> Unit) = callback(authorizationPinDataSource.getPin()?.let { it == other } ?: false)

    fun saveNewPin(newPin: Pin) = authorizationPinDataSource.put(newPin)

    fun deletePin() = authorizationPinDataSource.removePin()

    val isRegistered get() = authorizationPinDataSource.getPin() != null

    fun usePinInput(): Boolean = when (buildConfiguration.pinConfiguration) {
        PinConfiguration.Always -> true
        PinConfiguration.Unprotected -> !isDeviceSecured()
        PinConfiguration.Never -> false
    }

    /**
     * Before API 23, the device counts as secured if either the lock pattern setting or a secure
     * keyguard is on.
     */
    private fun isDeviceSecured(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        keyguardManager.isDeviceSecure
    } else {
        isPatternEnabled() || isPassOrPinEnabled(keyguardManager)
    }

    private fun isPassOrPinEnabled(keyguardManager: KeyguardManager): Boolean = keyguardManager.isKeyguardSecure

    @Suppress("DEPRECATION")
    internal fun isPatternEnabled() = Settings.System.getInt(contentResolver, Settings.Secure.LOCK_PATTERN_ENABLED, 0) == 1
}
