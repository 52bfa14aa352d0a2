/*
 * The message is the root cause's message, or null when the AsyncException reports no root cause;
 * the whole AsyncException is kept as the cause.
 */
package net.dalsalix.mc.manager;

import com.zallevo.mobile.concurrent.AsyncException;

/** The server could not be reached; wraps the transport failure. */
public class ServerCommunicationException extends Exception {
    public ServerCommunicationException(AsyncException cause) {
        super(cause.getRootCause() != null ? cause.getRootCause().getMessage() : null, cause);
    }
}
