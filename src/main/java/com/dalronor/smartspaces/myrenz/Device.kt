/*
 * Only a Ready status makes isReady true; the raw status stays module-internal.
 */
package com.dalronor.smartspaces.myrenz

/**
 * The box the SDK is connected to and its state.
 */
class Device internal constructor(val address: String, internal val status: DeviceStatus) {
    val isReady: Boolean get() = status is DeviceStatus.Ready
}
