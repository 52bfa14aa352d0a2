/*
 * Registers this mobile device with the backend through one GraphQL mutation and turns the reply
 * into a DeviceConfiguration that holds only the id the server returned. registerMobileDevice
 * moves to the background dispatcher and builds the mutation from its arguments. It then sends the
 * mutation under a per-instance mutex with a five-second timeout. Companion helpers convert domain
 * enums to their GraphQL counterparts and map the raw Result, so every failure reaches the caller
 * as Result.Error.
 */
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
     * Shared by all calls on this instance only. Two instances of this class do not serialize
     * against each other.
     */
    private val mutex = Mutex()

    /**
     * Unlike the other nullable arguments, a null userAgent is sent as an empty string rather than
     * as null.
     */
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
        // The mutation is built before taking the lock, so waiting callers do not block its
        // construction. Every optional input is sent as a defined value, null when unknown.
        val mutation = RegisterMobileDeviceMutation(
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
            // Logs each mutation input on its own indented line. The .value calls unwrap the Input
            // wrappers, so an absent optional prints as null.
            Timber.d(
                "registerMobileDevice: \n\t\t\t\t\tuniqueDeviceIdentifier: ${mutation.uniqueDeviceIdentifier} " +
                    "\n\t\t\t\t\tuserAgent: ${mutation.userAgent}" +
                    "\n\t\t\t\t\tappVersion: ${mutation.appVersion.value}" +
                    "\n\t\t\t\t\toperatingSystem: ${mutation.operatingSystem}" +
                    "\n\t\t\t\t\toperatingSystemVersion: ${mutation.operatingSystemVersion.value}" +
                    "\n\t\t\t\t\tmanufacturer: ${mutation.manufacturer.value}" +
                    "\n\t\t\t\t\tdeviceName: ${mutation.deviceName.value}" +
                    "\n\t\t\t\t\trsaPublicKey: ${mutation.rsaPublicKey}" +
                    "\n\t\t\t\t\taesEncryptionMode: ${mutation.aesEncryptionMode}" +
                    "\n\t\t\t\t\tblueIdIdentifier: ${mutation.blueIdIdentifier.value}" +
                    "\n\t\t\t\t\tpushNotificationsToken: ${mutation.pushNotificationToken.value}" +
                    "\n\t\t\t\t\toauthClientId: ${mutation.oauthClientId.value}"
            )
            (withTimeoutOrNull(TIMEOUT) {
                // The lock stays held while the request runs, so queued callers wait one at a
                // time. If the call has not finished within TIMEOUT, withTimeoutOrNull cancels it
                // and yields null, and null becomes Result.Error("operation time-out").
                graphQlDataSource.mutate(mutation)
            } ?: Result.Error("operation time-out")).also {
                // Logs whichever Result came out: success, server error or the timeout error.
                Timber.d("result = $it")
            }
        }.toBackendMobileDeviceConfiguration()
    }

    companion object {
        /**
         * Limits only the network mutation. Time spent waiting for the mutex is not counted.
         */
        private val TIMEOUT = 5.seconds

        /**
         * A Success whose viewerRegisterMobileDevice or mobileDevice is null becomes an Error. An
         * Error passes through unchanged, so the timeout message reaches the caller as is.
         */
        private fun Result<RegisterMobileDeviceMutation.Data>.toBackendMobileDeviceConfiguration(): Result<DeviceConfiguration> = when (this) {
            is Result.Success -> data.viewerRegisterMobileDevice?.mobileDevice
                ?.run { DeviceConfiguration(id) }
                ?.let { Result.Success(it) }
                ?: Result.Error("viewerRegisterMobileDevice.mobileDevice was null")
            is Result.Error -> this
        }

        /**
         * The when has no else branch, so any new OperatingSystem case must be mapped here before
         * the code compiles.
         */
        private fun OperatingSystem.toMobileDeviceOperatingSystemEnum(): MobileDeviceOperatingSystemEnum = when (this) {
            OperatingSystem.Android -> MobileDeviceOperatingSystemEnum.ANDROID
        }

        /**
         * Like the operating system mapping, this has no else branch, so every AesEncryptionMode
         * case needs an explicit GraphQL value.
         */
        private fun AesEncryptionMode.toMobileDeviceAesEncryptionModeEnum(): MobileDeviceAesEncryptionModeEnum = when (this) {
            AesEncryptionMode.AES128GCM -> MobileDeviceAesEncryptionModeEnum.AES128GCM
        }
    }
}
