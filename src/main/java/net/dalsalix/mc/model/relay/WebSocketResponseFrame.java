/*
 * Holds either the lock's reply bytes or an error state: each constructor sets one field and
 * leaves the other null, so a null state means the data is the answer.
 */
package net.dalsalix.mc.model.relay;

/** The client's answer to a data request: the lock's reply, or an error state. */
public class WebSocketResponseFrame {
    /**
     * Only these two error states exist; a frame built from data has no state.
     */
    public enum ResponseFrameState {
        TempError, PermError
    }

    private final byte[] data;
    private final ResponseFrameState state;

    public WebSocketResponseFrame(byte[] data) {
        this.data = data;
        this.state = null;
    }

    public WebSocketResponseFrame(ResponseFrameState state) {
        this.data = null;
        this.state = state;
    }

    public byte[] getData() {
        return data;
    }

    public ResponseFrameState getState() {
        return state;
    }
}
