/*
 * Tells whether Bluetooth is on, either by a direct call or as a flow.
 */
package com.dalronor.smartspaces.blescanner.detector.bluetooth

import kotlinx.coroutines.flow.Flow

interface BluetoothServiceDetector {
    fun isBluetoothEnabled(): Boolean

    /**
     * Whether Bluetooth is on, updated while collected.
     */
    fun state(): Flow<Boolean>
}
