/*
 * Registered with MyRenzSdk.bindService as the service listener, it converts each SDK event into
 * the app's types and forwards it to the matching callback field. MyRenzController sets and clears
 * those fields around each request, so an event that arrives while its field is null is dropped.
 */
package com.dalronor.smartspaces.myrenz

import com.renz.myrenzbox.MyRenzSdk
import com.renz.myrenzbox.ble.BLEStatus
import pkadevice.PKADeviceStatus
import pkarequest.PKARequestResponse

/**
 * Hands the SDK's service events on to whichever callbacks are set, in the app's own types.
 */
class MyRenzBleServiceCallback : MyRenzSdk.Listener {
    /**
     * Each field holds one listener at most; a new assignment replaces the old one.
     */
    internal var bleStatusCallback: BleStatusCallback? = null
    internal var activeDeviceCallback: ActiveDeviceCallback? = null
    internal var activeDeviceStatusCallback: ActiveDeviceStatusCallback? = null
    internal var deviceAuthorizationCallback: DeviceAuthorizationCallback? = null
    internal var communicationErrorCallback: CommunicationErrorCallback? = null
    internal var customDataCallback: CustomDataCallback? = null
    internal var devicePickupCallback: DevicePickupCallback? = null

    override fun onBleStatus(status: BLEStatus) {
        // When no callback is set, the safe call skips the conversion too.
        bleStatusCallback?.onBleStatusChanged(BleStatus.from(status))
    }

    override fun onActiveDevice(address: String, status: PKADeviceStatus) {
        // One event feeds two callbacks with the same Device: the connect waiter and any status
        // observer.
        val device = Device(address, DeviceStatus.from(status))
        activeDeviceCallback?.onActiveDeviceChanged(device)
        activeDeviceStatusCallback?.onActiveDeviceStatusChanged(device)
    }

    override fun onAuthorization(response: PKARequestResponse) {
        deviceAuthorizationCallback?.onDeviceAuthorized(CommunicationResponse.from(response))
    }

    override fun onCommunicationError(response: PKARequestResponse) {
        communicationErrorCallback?.onCommunicationError(CommunicationResponse.from(response))
    }

    override fun onCustomData(response: PKARequestResponse, data: ByteArray) {
        customDataCallback?.onCustomDataReceived(CommunicationResponse.from(response), data)
    }

    override fun onItemPickedUp(response: PKARequestResponse, itemIndex: Int, firstState: Boolean, secondState: Boolean) {
        // The openBox adapter in MyRenzController keeps only the response and drops itemIndex and
        // both states.
        devicePickupCallback?.onItemPickedUp(CommunicationResponse.from(response), itemIndex, firstState, secondState)
    }
}
