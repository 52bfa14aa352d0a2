/*
 * Base of the frames the relay server sends, with a type string and an optional progress value.
 */
package net.dalsalix.mc.model.relay;

/**
 * A text frame from the relay server. Its "type" field tells the subtype: "DataRequest" or
 * "Result" (read through GsonUtils' discriminator).
 */
public class WebSocketRequestFrame {
    private String type;
    /**
     * Boxed, so a frame without progress leaves it null.
     */
    private Float progress;

    public String getType() {
        return type;
    }

    public Float getProgress() {
        return progress;
    }
}
