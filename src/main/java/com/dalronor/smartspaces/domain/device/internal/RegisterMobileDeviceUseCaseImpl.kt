/*
 * Collects app, hardware and public-key details and sends them through
 * DeviceConfigurationApiDataSource. On success it stores the returned id through
 * DeviceIdDataSource. The companion helpers build the identifier, user-agent and version strings
 * from the package name, PackageInfo and Build fields.
 */
package com.dalronor.smartspaces.domain.device.internal

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.dalronor.response.Result
import com.dalronor.security.internal.KeyRepository
import com.dalronor.security.internal.asString
import com.dalronor.smartspaces.data.device.DeviceIdDataSource
import com.dalronor.util.couroutine.BackgroundDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RegisterMobileDeviceUseCaseImpl(
        private val context: Context,
        private val deviceConfigurationApiDataSource: DeviceConfigurationApiDataSource,
        private val keyRepository: KeyRepository,
        private val deviceIdDataSource: DeviceIdDataSource,
        private val clientId: String
): RegisterMobileDeviceUseCase
{
    // All work runs on the background dispatcher, off the caller's thread.
    override suspend fun execute(
            blueIdDeviceId: String?,
            pushNotificationToken: String?
    ): Result<Unit> = withContext(with(BackgroundDispatcher) { Dispatchers.background }) {
        // This PackageInfo is read once and shared by userAgent and appVersion, so both report the
        // same versionName.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        // On Success the id is saved before mapToUnit runs. On Error the block returns that Error
        // straight out of withContext, so nothing is stored.
        deviceConfigurationApiDataSource.registerMobileDevice(
                uniqueDeviceIdentifier = uniqueDeviceIdentifier(context.packageName, context.contentResolver),
                userAgent = userAgent(context.packageName, packageInfo),
                appVersion = appVersion(packageInfo),
                operatingSystem = OperatingSystem.Android,
                operatingSystemVersion = Build.VERSION.RELEASE,
                manufacturer = Build.MANUFACTURER,
                deviceName = Build.MODEL,
                rsaPublicKey = keyRepository.getPublicKey().asString(),
                aesEncryptionMode = AesEncryptionMode.AES128GCM,
                blueIdIdentifier = blueIdDeviceId,
                pushNotificationsToken = pushNotificationToken,
                clientId = clientId
        ).also { deviceRegistrationResult ->
            when (deviceRegistrationResult)
            {
                is Result.Success -> deviceIdDataSource.putDeviceId(deviceRegistrationResult.data.id)
                is Result.Error -> return@withContext deviceRegistrationResult
            }
        }
                .mapToUnit()
    }

    companion object
    {
        // Example: versionName 2.1 and versionCode 45 give "2.1 - 45".
        private fun appVersion(packageInfo: PackageInfo) = try
        {
            packageInfo.versionName + " - " + packageInfo.versionCode
        }
        catch (e: PackageManager.NameNotFoundException)
        {
            "null"
        }

        // A null ANDROID_ID still yields a string ending in "-null", because string templates
        // print null.
        private fun uniqueDeviceIdentifier(packageName: String, contentResolver: ContentResolver) =
                "$packageName-${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}"

        // Example: package a.b, version 1.0, release 13, API 33, manufacturer X, brand Y, model Z
        // give "a.b/1.0(AndroidVersion 13; API-33; X-Y-Z)".
        private fun userAgent(packageName: String, packageInfo: PackageInfo) =
                "$packageName/${packageInfo.versionName}(AndroidVersion ${Build.VERSION.RELEASE}; API-${Build.VERSION.SDK_INT}; ${Build.MANUFACTURER}-${Build.BRAND}-${Build.MODEL})"
    }
}
