/*
 * Listener given the mapped BleStatus when Bluetooth status changes.
 */
package com.dalronor.smartspaces.myrenz

internal interface BleStatusCallback {
    fun onBleStatusChanged(status: BleStatus)
}
