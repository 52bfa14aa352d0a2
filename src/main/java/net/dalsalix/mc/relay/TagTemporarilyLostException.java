/*
 * Being an IOException, it is caught by any IOException handler, so a handler meant for this case
 * must come before one for IOException.
 */
package net.dalsalix.mc.relay;

import java.io.IOException;

/** The lock was out of reach for a moment; the relay answers TempError and goes on. */
public class TagTemporarilyLostException extends IOException {
    public TagTemporarilyLostException(String message) {
        super(message);
    }
}
