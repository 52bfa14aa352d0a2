/*
 * Holds one access token; the no-argument constructor leaves it null, and nothing here changes it
 * later.
 */
package net.dalsalix.mc.model.auth;

/** A user's stored access token. */
public class AuthStorageData {
    private String accessToken;

    public AuthStorageData() {
    }

    public AuthStorageData(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
