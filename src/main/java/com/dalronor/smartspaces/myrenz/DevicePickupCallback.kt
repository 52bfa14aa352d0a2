/*
 * Listener given the response, item index and two state flags on pickup.
 */
package com.dalronor.smartspaces.myrenz

internal interface DevicePickupCallback {
    fun onItemPickedUp(response: CommunicationResponse, itemIndex: Int, firstState: Boolean, secondState: Boolean)
}
