/*
 * Carries a numeric code alongside the usual message or cause, so callers can branch on getCode().
 */
package net.dalsalix.mc.tlcp;

/**
 * A lock protocol error with its code: 0 general, 2 signature, 27 version, 28 format, 29 usage.
 */
public class ProtocolException extends Exception {
    private final int code;

    public ProtocolException(int code) {
        // Builds the message from the code, e.g. code 29 gives "Protocol error 29.".
        super("Protocol error " + code + ".");
        this.code = code;
    }

    public ProtocolException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ProtocolException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
