/*
 * Listener told the response to a device authorization.
 */
package com.dalronor.smartspaces.myrenz

internal interface DeviceAuthorizationCallback {
    fun onDeviceAuthorized(response: CommunicationResponse)
}
