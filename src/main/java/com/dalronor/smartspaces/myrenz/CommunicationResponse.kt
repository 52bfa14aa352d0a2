/*
 * Wraps PKARequestResponse as OK or Failed, each with a readable message.
 */
package com.dalronor.smartspaces.myrenz

import pkarequest.PKARequestResponse

internal sealed class CommunicationResponse {

    abstract val message: String

    object OK : CommunicationResponse() {
        override val message: String = "PKARequestResponse: OK"
    }

    /**
     * As a data class, two Failed values are equal when their suffixes match; for example,
     * Failed("Unavailable").message is "PKARequestResponse: Unavailable".
     */
    data class Failed(
        private val suffix: String,
    ) : CommunicationResponse() {
        override val message: String = "PKARequestResponse: $suffix"
    }

    companion object {
        internal fun from(pkaRequestResponse: PKARequestResponse): CommunicationResponse =
            when (pkaRequestResponse) {
                PKARequestResponse.PKARequestResponseOK -> OK
                PKARequestResponse.PKARequestResponseError -> Failed("Error")
                PKARequestResponse.PKARequestResponseUnavailable -> Failed("Unavailable")
            }
    }
}
