/*
 * Holds one push event type. NotificationAvailable is the only type defined, so every message
 * carries that value or null.
 */
package net.dalsalix.mc.model;

/** A push message. */
public class CloudMessage {
    public enum CloudMessageEventType {
        NotificationAvailable
    }

    private final CloudMessageEventType eventType;

    public CloudMessage(CloudMessageEventType eventType) {
        this.eventType = eventType;
    }

    public CloudMessageEventType getEventType() {
        return eventType;
    }
}
