/*
 * Listener given custom data bytes together with the response status.
 */
package com.dalronor.smartspaces.myrenz

internal interface CustomDataCallback {
    fun onCustomDataReceived(response: CommunicationResponse, data: ByteArray)
}
