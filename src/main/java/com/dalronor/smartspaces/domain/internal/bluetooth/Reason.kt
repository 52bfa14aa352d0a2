package com.dalronor.smartspaces.domain.internal.bluetooth

/**
 * When the Bluetooth Scanner is stopped, this [Reason] may help to understand the reason of the
 * Bluetooth Scanner to have been stopped.
 */
public enum class Reason {
    /**
     * Scan wasn't started since location services is still not enabled on the mobile device
     */
    NO_LOCATION_SERVICES,

    /**
     * Scan wasn't started since the location permission is not granted.
     */
    NO_LOCATION_PERMISSION,

    /**
     * Scan stopped since bluetooth is turned off
     */
    BLUETOOTH_IS_OFF
}
