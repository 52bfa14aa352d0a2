/*
 * Adds the bytes for the lock to the base frame's type and progress; the field has no setter.
 */
package net.dalsalix.mc.model.relay;

/** Asks the client to send data to the lock and return its reply. */
public class WebSocketDataRequestFrame extends WebSocketRequestFrame {
    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
