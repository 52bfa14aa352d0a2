package app.lock;

import java.lang.reflect.Type;

import app.async.CancellationToken;
import app.async.Promise;

import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestExecutor;
import net.dalsalix.mc.rest.RestHandler;

/** Implementation of the rest requester. */
public class RestRequesterImpl implements RestRequester{

    private final RestHandler httpClient;
    private final RequestExecutor transport;

    private final RestRequestFactory authenticator;

    public RestRequesterImpl(
            final RestHandler httpClient,
            final RequestExecutor transport,
            final RestRequestFactory authenticator){
        this.httpClient = httpClient;
        this.transport = transport;

        this.authenticator = authenticator;
    }

    /**
     * A Class is a Type, so both overloads share one path.
     */
    @Override
    public <TIn, TOut> Promise<TOut> executeRequest(final String userId, final String endpoint, final Request.HttpMethod method, final TIn requestContent, final Class<TOut> resultType, final CancellationToken cancellationToken) {
        return executeTypedRequest(userId, endpoint, method, requestContent, resultType, cancellationToken);
    }

    /**
     *
     * @param userId Id of the user on behalf of whom the request will be made.
     * @param endpoint Endpoint URL of the API
     * @param method Http method to be used in the request.
     * @param cancellationToken contains information on whether to cancel the operation.
     * @return Task containing server response.
     */
    @Override
    public <TIn, TOut> Promise<TOut> executeTypedRequest(String userId, String endpoint, Request.HttpMethod method, TIn requestContent, Type resultType, CancellationToken cancellationToken) {
        // The transport is wrapped on every call for the given user, so no authorized executor is
        // kept across users.
        RequestExecutor requester = this.authenticator.authenticate(transport, userId);
        return httpClient.execute(
                requester,
                endpoint,
                method, requestContent, resultType, cancellationToken
        );
    }

}
