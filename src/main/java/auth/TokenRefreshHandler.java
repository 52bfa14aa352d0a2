/*
 * Implemented by the app and given to ServiceFactory.Builder; the new token arrives through the
 * returned promise.
 */
package auth;

import app.async.CancellationToken;
import app.async.Promise;

/** The app's side of a token refresh: yields a new access token for a user. */
public interface TokenRefreshHandler {
    Promise<String> refreshAuthenticationAsync(String userId, CancellationToken cancellationToken);

    void onRefreshFailed(String userId);
}
