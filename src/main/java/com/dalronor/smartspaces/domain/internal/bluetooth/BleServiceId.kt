/*
 * Each entry's UUID becomes one scan filter in BleScannerConfiguration, in declaration order, and
 * MyRenzBleScanMapper recognises post boxes by the MyRenz entry's filter.
 */
package com.dalronor.smartspaces.domain.internal.bluetooth

import android.os.ParcelUuid

/**
 * The services the units' Bluetooth modules advertise; the post boxes are heard by their Device
 * Information service.
 */
enum class BleServiceId(val uuid: ParcelUuid) {
    BlueID(ParcelUuid.fromString("0000fde3-0000-1000-8000-00805f9b34fb")),
    TapKey(ParcelUuid.fromString("6e65742e-7470-6b79-2e6c-6f636b000000")),
    MyRenz(ParcelUuid.fromString("0000180a-0000-1000-8000-00805f9b34fb"))
}
