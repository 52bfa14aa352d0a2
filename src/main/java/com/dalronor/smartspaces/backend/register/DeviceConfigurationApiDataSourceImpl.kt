package com.dalronor.smartspaces.backend.register

import com.apollographql.apollo.api.Input
import com.dalronor.response.Result
import com.dalronor.smartspaces.backend.apollo.device.RegisterMobileDeviceMutation
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceAesEncryptionModeEnum
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceOperatingSystemEnum
import com.dalronor.smartspaces.backend.transport.graphql.GraphQlDataSource
import com.dalronor.smartspaces.domain.device.internal.AesEncryptionMode
import com.dalronor.smartspaces.domain.device.internal.DeviceConfiguration
import com.dalronor.smartspaces.domain.device.internal.DeviceConfigurationApiDataSource
import com.dalronor.smartspaces.domain.device.internal.OperatingSystem
import com.dalronor.util.couroutine.BackgroundDispatcher.background
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

class DeviceConfigurationApiDataSourceImpl(
    private val graphQlDataSource: GraphQlDataSource
) : DeviceConfigurationApiDataSource {

    /**
     * Holds registrations to one at a time. A caller waits here without any time limit.
     */
    private val mutex = Mutex()

    override suspend fun registerMobileDevice(
        uniqueDeviceIdentifier: String,
        userAgent: String?,
        appVersion: String,
        operatingSystem: OperatingSystem,
        operatingSystemVersion: String,
        manufacturer: String,
        deviceName: String,
        rsaPublicKey: String,
        aesEncryptionMode: AesEncryptionMode,
        blueIdIdentifier: String?,
        pushNotificationsToken: String?,
        clientId: String
    ): Result<DeviceConfiguration> = withContext(Dispatchers.background) {
        // The query is built before taking the lock, so waiting callers do not block its
        // construction. Every optional input is sent as a defined value, null when unknown.
        val query = RegisterMobileDeviceMutation(
            uniqueDeviceIdentifier = uniqueDeviceIdentifier,
            userAgent = userAgent ?: "",
            rsaPublicKey = rsaPublicKey,
            aesEncryptionMode = aesEncryptionMode.toMobileDeviceAesEncryptionModeEnum(),
            operatingSystem = operatingSystem.toMobileDeviceOperatingSystemEnum(),
            blueIdIdentifier = Input.fromNullable(blueIdIdentifier),
            pushNotificationToken = Input.fromNullable(pushNotificationsToken),
            appVersion = Input.fromNullable(appVersion),
            operatingSystemVersion = Input.fromNullable(operatingSystemVersion),
            manufacturer = Input.fromNullable(manufacturer),
            deviceName = Input.fromNullable(deviceName),
            oauthClientId = Input.fromNullable(clientId)
        )

        // registrations are serialized; the result is mapped after the lock is released
        mutex.withLock {
            Timber.d(
                "registerMobileDevice: \n\t\t\t\t\tuniqueDeviceIdentifier: ${query.uniqueDeviceIdentifier} " +
                    "\n\t\t\t\t\tuserAgent: ${query.userAgent}" +
                    "\n\t\t\t\t\tappVersion: ${query.appVersion.value}" +
                    "\n\t\t\t\t\toperatingSystem: ${query.operatingSystem}" +
                    "\n\t\t\t\t\toperatingSystemVersion: ${query.operatingSystemVersion.value}" +
                    "\n\t\t\t\t\tmanufacturer: ${query.manufacturer.value}" +
                    "\n\t\t\t\t\tdeviceName: ${query.deviceName.value}" +
                    "\n\t\t\t\t\trsaPublicKey: ${query.rsaPublicKey}" +
                    "\n\t\t\t\t\taesEncryptionMode: ${query.aesEncryptionMode}" +
                    "\n\t\t\t\t\tblueIdIdentifier: ${query.blueIdIdentifier.value}" +
                    "\n\t\t\t\t\tpushNotificationsToken: ${query.pushNotificationToken.value}" +
                    "\n\t\t\t\t\toauthClientId: ${query.oauthClientId.value}"
            )
            (withTimeoutOrNull(TIMEOUT) {
                // The 5-second limit covers only the network call, not the wait for the lock, so a
                // queued caller can take longer overall. A timeout becomes null and is turned into
                // an error result.
                graphQlDataSource.mutate(query)
            } ?: Result.Error("operation time-out")).also {
                Timber.d("result = $it")
            }
        }.toBackendMobileDeviceConfiguration()
    }

    companion object {
        /**
         * Applies to each mutate call on its own.
         */
        private val TIMEOUT = 5.seconds

        /**
         * A success whose viewerRegisterMobileDevice or mobileDevice is null is reported as an
         * error. Existing errors pass through unchanged.
         */
        private fun Result<RegisterMobileDeviceMutation.Data>.toBackendMobileDeviceConfiguration(): Result<DeviceConfiguration> = when (this) {
            is Result.Success -> data.viewerRegisterMobileDevice?.mobileDevice
                ?.run { DeviceConfiguration(id) }
                ?.let { Result.Success(it) }
                ?: Result.Error("viewerRegisterMobileDevice.mobileDevice was null")
            is Result.Error -> this
        }

        /**
         * Because this is an exhaustive when expression, adding a new OperatingSystem value fails
         * to compile until it is mapped here.
         */
        private fun OperatingSystem.toMobileDeviceOperatingSystemEnum(): MobileDeviceOperatingSystemEnum = when (this) {
            OperatingSystem.Android -> MobileDeviceOperatingSystemEnum.ANDROID
        }

        /**
         * Because this is an exhaustive when expression, adding a new AesEncryptionMode value
         * fails to compile until it is mapped here.
         */
        private fun AesEncryptionMode.toMobileDeviceAesEncryptionModeEnum(): MobileDeviceAesEncryptionModeEnum = when (this) {
            AesEncryptionMode.AES128GCM -> MobileDeviceAesEncryptionModeEnum.AES128GCM
        }
    }
}
