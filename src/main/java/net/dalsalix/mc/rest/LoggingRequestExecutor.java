/*
 * Decorator that logs each request's start and its end, with status code and elapsed milliseconds
 * or the exception message. The inner executor's result or failure passes through.
 */
package net.dalsalix.mc.rest;

import app.async.CancellationToken;
import app.async.Future;
import app.async.Promise;

import util.Logger;

import lombok.SneakyThrows;

public class LoggingRequestExecutor implements RequestExecutor
{
	private final RequestExecutor transport;

	private final String tag;

	public LoggingRequestExecutor(RequestExecutor transport)
	{
		this.tag = LoggingRequestExecutor.class.getSimpleName();
		this.transport = transport;
	}

	@SneakyThrows
	private Response logResponse(long start, Request request, Future<? extends Response> futureOfResponse)
	{
		try
		{
			Response response = futureOfResponse.get();

			long duration = System.currentTimeMillis() - start;
			Logger.info(tag, "Request " + request.getMethod() + " '" + request.getUrl() + "' completed with code " + response.getStatusCode() + " after " + duration + "ms.");

			return response;
		}
		catch (Exception ex)
		{
			long duration = System.currentTimeMillis() - start;
			Logger.info(tag, "Request " + request.getMethod() + " '" + request.getUrl() + "' completed with exception '" + ex.getMessage() + "' after " + duration + "ms.");
			throw ex;
		}
	}

	@Override
	public RequestExecutor withModifier(RequestModifier modifier)
	{
		return RequestModifiers.withModifier(this, modifier);
	}

	@Override
	public Promise<Response> execute(Request request, CancellationToken ct)
	{
		// The start time is taken before delegating, so the duration covers everything the inner
		// executor does.
		final long start = System.currentTimeMillis();
		Logger.info(tag, "Request " + request.getMethod() + " '" + request.getUrl() + "' started.");

		return this.transport
			.execute(request, ct)
			.handle(future -> logResponse(start, request, future));
	}
}
