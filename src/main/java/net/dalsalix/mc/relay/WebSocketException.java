package net.dalsalix.mc.relay;

import net.dalsalix.mc.model.ValidityError;

/**
 * Raised on a web socket error.
 */
public class WebSocketException extends Exception {
    /**
     * The message becomes the exception's detail message.
     */
    public WebSocketException(ValidityError reason, String message) {
        super(message);
    }
}
