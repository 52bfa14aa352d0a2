/*
 * Pairs the user id with the mobile id. Both are set only by the full constructor, since there are
 * no setters.
 */
package net.dalsalix.mc.model;

/** A lock user known on this device, with the mobile id the server gave it. */
public class InternalUser {
    private String id;
    private String mobileId;

    public InternalUser() {
    }

    public InternalUser(String id, String mobileId) {
        this.id = id;
        this.mobileId = mobileId;
    }

    public String getId() {
        return id;
    }

    public String getMobileId() {
        return mobileId;
    }
}
