package net.dalsalix.mc.rest;

import java.lang.reflect.Type;

import app.async.CancellationToken;
import app.async.Promise;

/**
 * actionPath is used as the full request URL, e.g. one built by ApiUrlBuilder.
 */
public interface RestHandler
{
	/**
	 * Sends a request to the server.
	 * The response will be deserialized to an object of given result type.
	 */
	<TIn, TOut> Promise<TOut> execute(RequestExecutor transport, String actionPath, Request.HttpMethod method, TIn body, Type returnType, CancellationToken ct);
}
