package app.lock;

import java.lang.reflect.Type;

import app.async.CancellationToken;
import app.async.Promise;

import net.dalsalix.mc.rest.Request;

/**
 * The two methods differ only in how the result type is given. A Class covers plain types, while a
 * Type also covers generic ones such as ArrayList<PushPackage>. A null user id sends the request
 * without authorization.
 */
public interface RestRequester {
    /** Executes a REST request asynchronously for a given user, including request and response content.
     * If no user is referenced, the request will be made without an authorized account.
     *
     * @param userId Id of the user on whose behalf the request is made.
     * @param endpoint Endpoint URL of the REST API.
     * @param method The HTTP method that the instantiated request supports.
     * @param requestContent Content of the request.
     * @param resultType The document format of a server response.
     * @param cancellationToken CancellationToken to cancel the request.
     */
    <TIn, TOut> Promise<TOut> executeRequest(String userId, String endpoint, Request.HttpMethod method, TIn requestContent, Class<TOut> resultType, CancellationToken cancellationToken);

    /** Executes a REST request asynchronously for a given user, including request and response content.
     * If no user is referenced, the request will be made without an authorized account.
     *
     * @param userId Id of the user on whose behalf the request is made.
     * @param endpoint Endpoint URL of the REST API.
     * @param method The HTTP method that the instantiated request supports.
     * @param requestContent Content of the request.
     * @param resultType The document format of a server response.
     * @param cancellationToken CancellationToken to cancel the request.
     */
    <TIn, TOut> Promise<TOut> executeTypedRequest(String userId, String endpoint, Request.HttpMethod method, TIn requestContent, Type resultType, CancellationToken cancellationToken);
}
