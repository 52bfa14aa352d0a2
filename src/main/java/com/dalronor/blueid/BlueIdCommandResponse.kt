/*
 * Turns BlueID SDK outcomes into one sealed result type. A command execution response is mapped by
 * its response code, and a thrown exception is mapped by its type and authorization status.
 * Callers then branch on Success, NeedsTimeSync or General.
 */
package com.dalronor.blueid

import de.baimos.blueid.sdk.api.CommandExecutionResponse
import de.baimos.blueid.sdk.api.exceptions.AuthorizationException
import de.baimos.blueid.sdk.api.response.AuthorizationStatus

sealed class BlueIdCommandResponse {
    data class Success(val lowBattery: Boolean) : BlueIdCommandResponse()

    sealed class Error : BlueIdCommandResponse() {
        object NeedsTimeSync : Error()
        data class General(val throwable: Throwable) : Error() {
            constructor(message: String) : this(Throwable(message))
        }
    }

    internal companion object Internal {
        /**
         * Response codes 0x00 and 0x80 count as success; every other listed or unknown code
         * becomes a General error with a descriptive exception.
         */
        fun from(commandExecutionResponse: CommandExecutionResponse): BlueIdCommandResponse = when (commandExecutionResponse.responseCode) {
            0x00 -> Success(false)
            // 0x80 is the only code that yields Success with lowBattery set.
            0x80 -> Success(true)
            0x31 -> Error.General(Exception("The secured object received an invalid parameter"))
            0x32 -> Error.General(Exception("The secured object received an unknown command"))
            0x33 -> Error.General(Exception("The secured object expected a parameter for the used command"))
            0x34 -> Error.General(Exception("Error during execution of the procedure associated to command"))
            0x64 -> Error.General(Exception("Already executing another command, dismissing command request"))
            else -> Error.General(Exception("BlueId-Device responded with an unknown response code ${commandExecutionResponse.responseCode} when running command"))
        }

        fun from(exception: Exception): BlueIdCommandResponse = when (exception) {
            is AuthorizationException -> when (exception.status) {
                // Tickets outside their validity window map to NeedsTimeSync; any other
                // authorization status, and any other exception, is wrapped as General.
                AuthorizationStatus.TICKET_NOT_VALID_YET,
                AuthorizationStatus.TICKET_NOT_VALID_ANYMORE -> Error.NeedsTimeSync
                else -> Error.General(throwable = exception)
            }
            else -> Error.General(throwable = exception)
        }
    }
}
