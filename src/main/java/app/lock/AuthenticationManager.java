/*
 * Provides the RestRequestFactory used to authenticate outgoing REST requests.
 */
package app.lock;

/** Keeps users' access tokens and authenticates their requests. */
public interface AuthenticationManager {
    RestRequestFactory getAuthenticator();
}
