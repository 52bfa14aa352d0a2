/*
 * Reports as a flow whether the BLE scanner is running.
 */
package com.dalronor.smartspaces.blescanner.detector.bluetooth

import kotlinx.coroutines.flow.Flow

interface ScannerStateDetector {
    /**
     * Whether the scanner runs.
     */
    fun state(): Flow<Boolean>
}
