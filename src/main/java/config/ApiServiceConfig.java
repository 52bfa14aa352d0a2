/*
 * An immutable pair of base URI and token, both stored as given; neither is checked or combined
 * here.
 */
package config;

/** Where the lock server is: base URI, and an optional token sent as ?t=. */
public class ApiServiceConfig {
    private final String baseUri;
    private final String token;

    public ApiServiceConfig(String baseUri, String token) {
        this.baseUri = baseUri;
        this.token = token;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public String getToken() {
        return token;
    }
}
