/*
 * Combines Bluetooth, location permission, location services and scanner state into one
 * DetectorState. AdvancedBleScanner uses it to start or stop scanning, and
 * BleScannerDataSourceImpl uses it to report status.
 */
package com.dalronor.smartspaces.blescanner.detector

import com.dalronor.smartspaces.blescanner.detector.bluetooth.BluetoothServiceDetector
import com.dalronor.smartspaces.blescanner.detector.bluetooth.ScannerStateDetector
import com.dalronor.smartspaces.blescanner.detector.location.LocationPermissionDetector
import com.dalronor.smartspaces.blescanner.detector.location.LocationServiceDetector
import com.dalronor.smartspaces.domain.internal.bluetooth.Reason
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Whether scanning can run and whether it does. [reason] names the first missing precondition.
 */
data class DetectorState(val reason: Reason?, val scanning: Boolean) {
    val canScan: Boolean get() = reason == null
}

interface MasterDetector {
    fun state(): Flow<DetectorState>
}

class MasterDetectorImpl(
    private val bluetoothServiceDetector: BluetoothServiceDetector,
    private val locationPermissionDetector: LocationPermissionDetector,
    private val locationServiceDetector: LocationServiceDetector,
    private val scannerStateDetector: ScannerStateDetector
) : MasterDetector {
    /**
     * combine emits only after each of the four flows has emitted once, then again on any change.
     */
    override fun state(): Flow<DetectorState> = combine(
        bluetoothServiceDetector.state(),
        locationPermissionDetector.state(),
        locationServiceDetector.state(),
        scannerStateDetector.state()
    ) { bluetooth, permission, location, scanning ->
        val reason = when {
            // The order decides which reason is reported: with Bluetooth off and no permission,
            // the reason is BLUETOOTH_IS_OFF.
            !bluetooth -> Reason.BLUETOOTH_IS_OFF
            !permission -> Reason.NO_LOCATION_PERMISSION
            !location -> Reason.NO_LOCATION_SERVICES
            else -> null
        }
        // DetectorState is a data class, so distinctUntilChanged passes an unchanged state on only
        // once.
        DetectorState(reason, scanning)
    }.distinctUntilChanged()
}
