/*
 * Wraps PKADeviceStatus as Ready or Error, each with a readable message.
 */
package com.dalronor.smartspaces.myrenz

import pkadevice.PKADeviceStatus

internal sealed class DeviceStatus {

    abstract val message: String

    object Ready : DeviceStatus() {
        override val message: String = "PKADeviceStatus: Ready"
    }

    /**
     * As a data class, Error values are equal when their suffixes match; for example,
     * Error("Blocked").message is "PKADeviceStatus: Blocked".
     */
    data class Error(
        private val suffix: String,
    ) : DeviceStatus() {
        override val message: String = "PKADeviceStatus: $suffix"
    }

    companion object {
        internal fun from(pkaDeviceStatus: PKADeviceStatus): DeviceStatus =
            when (pkaDeviceStatus) {
                PKADeviceStatus.PKADeviceStatusReady -> Ready
                PKADeviceStatus.PKADeviceStatusUnknown -> Error("Unknown")
                PKADeviceStatus.PKADeviceStatusBlocked -> Error("Blocked")
                PKADeviceStatus.PKADeviceStatusError -> Error("Error")
            }
    }
}
