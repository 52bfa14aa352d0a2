// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): the lock's answer to a command.
package de.baimos.blueid.sdk.api;

public class CommandExecutionResponse {
    private final int responseCode;

    CommandExecutionResponse(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
