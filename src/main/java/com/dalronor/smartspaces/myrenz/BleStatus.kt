/*
 * Mirrors the library's BLEStatus as an internal sealed type with one object per state.
 */
package com.dalronor.smartspaces.myrenz

import com.renz.myrenzbox.ble.BLEStatus

internal sealed class BleStatus {

    object Active : BleStatus()
    object Inactive : BleStatus()
    object NoPermissions : BleStatus()

    companion object {
        internal fun from(bleStatus: BLEStatus): BleStatus =
            when (bleStatus) {
                BLEStatus.BLEStatusActive -> Active
                BLEStatus.BLEStatusInactive -> Inactive
                BLEStatus.BLEStatusNoPermissions -> NoPermissions
            }
    }
}
