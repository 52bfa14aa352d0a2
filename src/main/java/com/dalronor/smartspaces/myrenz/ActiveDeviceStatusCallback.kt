/*
 * Listener given the active Device when its status changes.
 */
package com.dalronor.smartspaces.myrenz

internal interface ActiveDeviceStatusCallback {

    fun onActiveDeviceStatusChanged(activeDevice: Device)
}
