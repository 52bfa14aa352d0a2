/*
 * Holds the mobile's server id, its device id, and the auth and push tokens. All four are strings
 * set only by the full constructor; the empty constructor leaves them null.
 */
package net.dalsalix.mc.model;

/** This device as registered with the server for a user. */
public class Mobile {
    private String id;
    private String deviceId;
    private String authToken;
    private String pushToken;

    public Mobile() {
    }

    public Mobile(String id, String deviceId, String authToken, String pushToken) {
        this.id = id;
        this.deviceId = deviceId;
        this.authToken = authToken;
        this.pushToken = pushToken;
    }

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
