// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): the lock refused the key's ticket.
package de.baimos.blueid.sdk.api.exceptions;

import de.baimos.blueid.sdk.api.response.AuthorizationStatus;

public class AuthorizationException extends Exception {
    private final AuthorizationStatus status;

    public AuthorizationException(AuthorizationStatus status) {
        super("authorization failed: " + status);
        this.status = status;
    }

    public AuthorizationStatus getStatus() {
        return status;
    }
}
