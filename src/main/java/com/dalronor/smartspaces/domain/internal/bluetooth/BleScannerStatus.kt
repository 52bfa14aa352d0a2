/*
 * Sealed, so a when over Scanning and Stopped needs no else; the reason of a Stopped status may be
 * null.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

/**
 * Whether the Bluetooth scanner runs; a stopped scanner may tell the [Reason].
 */
sealed class BleScannerStatus {
    object Scanning : BleScannerStatus()

    data class Stopped(val reason: Reason?) : BleScannerStatus()
}
