/*
 * Asynchronous request contract; withModifier gives an executor that rewrites each request before
 * sending it.
 */
package net.dalsalix.mc.rest;

import app.async.CancellationToken;
import app.async.Promise;

public interface RequestExecutor
{
	RequestExecutor withModifier(RequestModifier modifier);

	Promise<Response> execute(Request request, CancellationToken ct);
}
