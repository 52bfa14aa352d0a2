/*
 * Lists the outcomes a relay run can end with.
 */
package net.dalsalix.mc.model;

/** How a relay run ended; toString() is the error code sent in a TkErrorDescriptor. */
public enum ValidityError {
    Ok, Generic, NetworkRelatedError, ServerSideError, TransportProtocolError, LockCommunicationError;

    @Override
    public String toString() {
        // Prefixes the constant name, so Ok gives "ValidityError.Ok"; name() and valueOf still use
        // the bare name.
        return "ValidityError." + name();
    }
}
