/*
 * Adapts a blocking HttpTransport to RequestExecutor by running each send inside Tasks.runAsync;
 * modifiers are layered through RequestModifiers.withModifier.
 */
package net.dalsalix.mc.rest;

import app.async.CancellationToken;
import app.async.Promise;
import app.async.Tasks;

public class DefaultRequestExecutor implements RequestExecutor
{
	private final HttpTransport transport;

	public DefaultRequestExecutor(HttpTransport transport)
	{
		this.transport = transport;
	}

	private Response sendRequest(Request request, CancellationToken ct)
	{
		return this.transport.send(request, ct);
	}

	@Override
	public RequestExecutor withModifier(RequestModifier modifier)
	{
		return RequestModifiers.withModifier(this, modifier);
	}

	@Override
	public Promise<Response> execute(Request request, CancellationToken ct)
	{
		// The token goes to the transport unchanged, so cancelling a send is up to the transport.
		return Tasks.runAsync(() -> sendRequest(request, ct));
	}
}
