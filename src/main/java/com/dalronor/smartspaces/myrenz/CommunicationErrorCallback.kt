/*
 * Listener given the CommunicationResponse that describes a communication error.
 */
package com.dalronor.smartspaces.myrenz

internal interface CommunicationErrorCallback {
    fun onCommunicationError(response: CommunicationResponse)
}
