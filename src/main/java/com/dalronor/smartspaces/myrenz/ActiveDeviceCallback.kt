/*
 * Listener given the new Device when the active device changes.
 */
package com.dalronor.smartspaces.myrenz

internal interface ActiveDeviceCallback {

    fun onActiveDeviceChanged(device: Device)
}
