/*
 * Each notification names its type, the lock and mobile key it concerns, and a free-form props
 * map. The map is stored and returned as given, not copied, so changes made through getProps reach
 * this object.
 */
package net.dalsalix.mc.model;

import java.util.Map;

/** Work the server has queued for a mobile. */
public class Notification {
    public enum NotificationType {
        DeleteKey, RenewKey, UpdatePushRecords, UpdateRcl
    }

    private String id;
    private NotificationType notificationType;
    private String lockId;
    private String mobileKeyId;
    private Map<String, Object> props;

    public Notification() {
    }

    public Notification(String id, NotificationType notificationType, String lockId, String mobileKeyId, Map<String, Object> props) {
        this.id = id;
        this.notificationType = notificationType;
        this.lockId = lockId;
        this.mobileKeyId = mobileKeyId;
        this.props = props;
    }

    public String getId() {
        return id;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getLockId() {
        return lockId;
    }

    public String getMobileKeyId() {
        return mobileKeyId;
    }

    public Map<String, Object> getProps() {
        return props;
    }
}
