// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): why a lock refused a ticket.
package de.baimos.blueid.sdk.api.response;

public enum AuthorizationStatus {
    TICKET_NOT_VALID_YET,
    TICKET_NOT_VALID_ANYMORE,
    NO_TICKET
}
