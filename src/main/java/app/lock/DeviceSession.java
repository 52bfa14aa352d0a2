package app.lock;

/**
 * Session information of this device.
 */
public interface DeviceSession {

    /**
     * Whether or not the session is activated.
     * @return Whether or not the session is activated.
     */
    boolean isActivated();

    /**
     * The device's ID.
     * @return The device's ID.
     */
    String getDeviceId();

    /**
     * The authentication token.
     * @return The authentication token.
     */
    String getAuthToken();
}
