/*
 * Synchronous contract for sending one request, cancellable through the given token.
 */
package net.dalsalix.mc.rest;

import app.async.CancellationToken;

public interface HttpTransport
{
	Response send(Request request, CancellationToken ct);
}
