/*
 * Wires a SerializingRestHandler to a new RequestSerializer and ResponseDeserializer, and forwards
 * every execute call to it unchanged.
 */
package net.dalsalix.mc.rest;

import java.lang.reflect.Type;

import app.async.CancellationToken;
import app.async.Promise;

public class DefaultRestHandler implements RestHandler
{
	private final RestHandler handler;

	/**
	 * Each instance builds and owns its own serializer pair.
	 */
	public DefaultRestHandler()
	{
		this.handler = new SerializingRestHandler
		(
			new RequestSerializer(),
			new ResponseDeserializer()
		);
	}

	@Override
	public <TIn, TOut> Promise<TOut> execute(RequestExecutor transport, String path, Request.HttpMethod method, TIn body, Type returnType, CancellationToken ct)
	{
		return this.handler.execute(transport, path, method, body, returnType, ct);
	}
}
