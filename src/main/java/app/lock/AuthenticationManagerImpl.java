package app.lock;

import util.Logger;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.error.TkException;

import bearer.BearerTokens;

import java.util.HashMap;
import java.util.Map;

import storage.Store;

import auth.TokenRefreshHandler;

import app.async.CancellationToken;
import app.async.CancellationTokenSource;
import app.async.CancellationTokens;
import app.async.Promise;
import app.async.Tasks;

import net.dalsalix.mc.model.auth.AuthStorageData;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RequestModifier;
import net.dalsalix.mc.rest.RequestModifiers;
import net.dalsalix.mc.rest.Response;
import net.dalsalix.mc.rest.RestHandler;

import analytics.ErrorLogger;

import functional.Callback;

/** Implementation of the authentication manager. */
public class AuthenticationManagerImpl implements AuthenticationManager {
    private static final String logTag = AuthenticationManagerImpl.class.getSimpleName();

    private final Store<AuthStorageData> authStorage;

    /** Raw RestRequestExecutor */
    private final RequestExecutor transport;

    /**
     * May be null, in which case HTTP 401 responses are returned unchanged.
     */
    private final TokenRefreshHandler tokenRefresher;

    /** Pending token refreshes, indexed by user id. */
    private final Map<String, Promise<Boolean>> pendingRefreshes = new HashMap<>();

    /** Per-user sources of the cancellation tokens that are linked to every request. */
    private Map<String, CancellationTokenSource> requestQueues = new HashMap<String, CancellationTokenSource>();

    /**
     * May be null; refresh failures are then not reported.
     */
    private final ErrorLogger errorReporter;

    public AuthenticationManagerImpl(
            final ApiUrlBuilder restService,
            final Store<AuthStorageData> authStorage,
            final RequestExecutor transport,
            final RestHandler httpClient,
            final TokenRefreshHandler tokenRefresher,
            final ErrorLogger errorReporter) {

        this.authStorage = authStorage;
        this.transport = transport;
        this.tokenRefresher = tokenRefresher;
        this.errorReporter = errorReporter;
    }

    /**
     * Only requests with a user id go through refresh handling; a null user id gets the base
     * executor unchanged.
     */
    private RestRequestFactory authenticator = new RestRequestFactory(){

        @Override
        public RequestExecutor authenticate(final RequestExecutor baseRequester, final String userId) {
            if (userId == null) {
                return baseRequester;
            }
            return new RequestExecutor() {

                @Override
                public RequestExecutor withModifier(RequestModifier modifier) {
                    return RequestModifiers.withModifier(this, modifier);
                }
                @Override
                public Promise<Response> execute(Request request, CancellationToken cancellationToken) {
                    return executeRequest(baseRequester, userId, request, cancellationToken);
                }
            };
        }

        @Override
        public RequestModifier createRestClient(final String userId) {
            if (userId == null) {
                // Without a user, requests pass through unmodified.
                return AuthenticationManagerImpl::identity;
            }
            // Missing auth data throws rather than sending the request without a token.
            final AuthStorageData authStorageData = authStorage.get("", userId);
            if (authStorageData == null) {
                throw new IllegalStateException("auth data not found for user");
            }
            // The token is read once here, so a later refresh is not seen by this modifier.
            return BearerTokens.authorization(authStorageData.getAccessToken());
        }
    };

    /**
     * If a refresh for the user is pending, the request waits for it. The refresh's failure is
     * ignored, so the request still runs with whatever token is stored.
     */
    private Promise<Response> executeRequest(RequestExecutor baseRequester, String userId, Request request, CancellationToken cancellationToken) {
        // Synchronize the request with a potential token refresh operation.
        final Promise pendingRefresh = pendingRefreshes.get(userId);
        final Promise wait;
        if (pendingRefresh == null) {
            wait = Tasks.completed();

        } else {
            Logger.info(logTag, "executeRequestAsync: Waiting for a pending token refresh before executing the request.");
            wait = pendingRefresh.recover((Callback<AsyncException, Object, Exception>) failure -> ignoreRefreshError(failure));
        }

        return wait.thenAsync(_ignored ->
                performRequest(userId, cancellationToken, baseRequester, request, _ignored));
    }

    private Promise performRequest(String userId, CancellationToken cancellationToken, RequestExecutor baseRequester, Request request, Object _ignored) {
        // Read after the wait, so a token stored by the refresh is used. Missing auth data fails
        // the request.
        final AuthStorageData authStorageData = authStorage.get("", userId);
        if (authStorageData == null) {
            return Tasks.fromException(new RuntimeException("User authentication is unknown."));

        } else {
            // Retrieve the request queue link belonging to the user and create a new token based on the
            // current cancellation token and the request queue link's cancellation token.
            CancellationTokenSource cts = requestQueues.get(userId);
            // One source per user is created lazily and linked into every request of that user, so
            // cancelling it cancels all of them.
            if (cts == null) {
                cts = new CancellationTokenSource();
                requestQueues.put(userId, cts);
            }
            final CancellationToken requestLinkToken = cts.getToken();
            // Without a caller token, only the per-user token applies.
            CancellationToken token = cancellationToken != null
                    ? CancellationTokens.combine(cancellationToken, requestLinkToken)
                    : requestLinkToken;

            return Tasks.supply(() -> authorizeTransport(baseRequester, authStorageData))
                    .thenAsync(authorizedTransport ->
                            executeTransport(request, token, authorizedTransport))
                    .thenAsync(response ->
                            handleUnauthorized(userId, requestLinkToken, baseRequester, request, cancellationToken, response));
        }
    }

    private static Object ignoreRefreshError(AsyncException failure) {
        // Errors of the pending refresh don't stop the waiting request.
        return null;
    }

    private static RequestExecutor authorizeTransport(RequestExecutor baseRestClient, AuthStorageData authStorageData){
        return BearerTokens.authorize(baseRestClient, authStorageData.getAccessToken());
    }

    private static Promise<Response> executeTransport(Request request, CancellationToken token, RequestExecutor authorizedRestClient){
        return authorizedRestClient.execute(request, token);
    }

    private static Request identity(Request request) {
        return request;
    }

    private void clearPendingRefresh(String userId){
        pendingRefreshes.remove(userId);
    }

    /**
     * A failed refresh returns the original 401 response, not an error. After a successful refresh
     * the request is retried once with the caller's token. The retry's response, even a second
     * 401, is returned as is.
     */
    private Promise retryAfterRefresh(final Response rsp, final String userId, final RequestExecutor baseClient, final Request originalRequest, final CancellationToken cancellationToken, final Boolean refreshSucceeded){
        if (!refreshSucceeded) {
            // Refreshing the auth token failed, so we have no choice than to return the failed response.
            return Tasks.fromResult(rsp);

        } else {
            // Refreshing the authentication token succeeded, so we try the original request again.
            final AuthStorageData authStorageData = this.authStorage.get("", userId);

            final RequestExecutor authorizedRestClient =
                    BearerTokens.authorize(baseClient, authStorageData.getAccessToken());
            return authorizedRestClient.execute(originalRequest, cancellationToken);
        }
    }

    /**
     * Handles a potentially unauthorized HTTP response by refreshing the authentication token
     * and retrying the original request.
     *
     * @param userId Id of the user for which the request was originally made.
     * @param requestToken CancellationToken of the user's request queue, without the caller's.
     * @param baseClient RequestExecutor the authorized requests are based on.
     * @param originalRequest Request that was answered by `response`.
     * @param cancellationToken CancellationToken the request was originally made with.
     * @param response response of the request
     * @return The response of the original or of the retried request.
     */
    private Promise handleUnauthorized(
                                       final String userId,
                                       final CancellationToken requestToken,
                                       final RequestExecutor baseClient,
                                       final Request originalRequest,
                                       final CancellationToken cancellationToken,
                                       final Response response) {
        final Promise<Boolean> refreshTokenTask;
        // Only 401 triggers a refresh, and only when a refresh handler exists; other statuses are
        // returned unchanged.
        if (response.getStatusCode() == 401 && this.tokenRefresher != null) {

            // Concurrent 401 responses for one user share a single refresh.
            final Promise<Boolean> pendingRefresh = this.pendingRefreshes.get(userId);
            if (pendingRefresh == null) {
                // 401 Unauthorized: If a token refresh handler was supplied, we use it to retrieve
                // and store a new authentication token. We also add the newly created refresh task
                // to our collection, so we can synchronize other requests to it.
                Logger.info(logTag, "executeRequestAsync: Request failed with HTTP 401. Trying to refresh the authentication token.");
                // Uses the user's queue token, so cancelling the queue cancels the refresh, and
                // one caller cancelling its own request does not cancel it for the others.
                final Promise<Boolean> newRefresh = this.startTokenRefresh(userId, requestToken);
                // The refresh is stored before its completion handler is attached, so requests
                // started meanwhile wait for it in executeRequest.
                this.pendingRefreshes.put(userId, newRefresh);

                // Once the refresh task has completed, the new refresh task is not pending any more.
                refreshTokenTask = newRefresh.doFinally(() -> clearPendingRefresh(userId));
            } else {
                Logger.info(logTag, "executeRequestAsync: Request failed with HTTP 401. Waiting for pending token refresh to complete.");
                refreshTokenTask = pendingRefresh;
            }

            // Continue with the same request, but a new token.
            return refreshTokenTask
                    .thenAsync((Boolean refreshSucceeded) -> retryAfterRefresh(response, userId, baseClient, originalRequest, cancellationToken, refreshSucceeded));

        } else {
            return Tasks.fromResult(response);
        }
    }

    /**
     * Aquires a new authentication token for a user.
     *
     * @param userId Id of the user whose authentication shall be renewed.
     * @param cancellationToken CancellationToken to cancel the request.
     * @return Returns the new authentication token.
     */
    private Promise<String> refreshAuthentication(final String userId, CancellationToken cancellationToken) {
        // Without a handler, the null token makes storeRefreshedToken report failure.
        return this.tokenRefresher == null
                ? Tasks.fromResult(null)
                : this.tokenRefresher.refreshAuthenticationAsync(userId, cancellationToken);
    }

    private Boolean storeRefreshedToken(String userId, String accessToken){
        // A null or malformed token leaves the stored auth data untouched; only a valid one
        // replaces it.
        if (accessToken == null) {
            return false;

        } else if (!BearerTokens.isValid(accessToken)) {
            Logger.warn(logTag, "Received access token of unexpected format during token refresh.");
            return false;

        } else {
            this.authStorage.put("", userId, new AuthStorageData(accessToken));
            return true;
        }
    }

    /**
     * Always yields false, so a failure counts as "not refreshed". Only the refresh-failed error
     * code clears the stored auth data and notifies the handler. The handler is non-null here,
     * because a refresh starts only when one exists.
     */
    private Boolean onRefreshFailure(final String userId, AsyncException failure){
        Exception error = failure.getRootCause();

        Logger.error(logTag, "Token refresh failed.", error);
        if (error instanceof TkException
                && "AuthenticationErrorCodes.TokenRefreshFailed".equals(((TkException) error).getErrorCode())) {

            if (this.errorReporter != null) {
                this.errorReporter.report("Token refresh failed", error);
            }

            this.authStorage.remove("", userId);
            this.tokenRefresher.onRefreshFailed(userId);
        }
        return false;
    }

    private Promise<Boolean> startTokenRefresh(final String userId, final CancellationToken cancellationToken) {
        // Each step's outcome, including failure, is mapped to a Boolean telling whether the new
        // token was stored.
        return Tasks.defer(() -> refreshAuthentication(userId, cancellationToken))
                .then(accessToken -> storeRefreshedToken(userId, accessToken))
                .recover((AsyncException failure) -> onRefreshFailure(userId, failure));
    }

    public RestRequestFactory getAuthenticator() {
        return authenticator;
    }
}
