/*
 * Only an OK response counts as authenticated; the raw response stays module-internal.
 */
package com.dalronor.smartspaces.myrenz

/**
 * The box's answer to an authentication.
 */
class AuthenticationResponse internal constructor(internal val response: CommunicationResponse) {
    val isAuthenticated: Boolean get() = response is CommunicationResponse.OK
}
