/*
 * Provides the shared request and response pipeline for REST handlers. Subclasses only decide how
 * a body is written into the request and how bytes are read back. execute builds the request, runs
 * it through the given RequestExecutor and turns executor failures into
 * ServerCommunicationException. It then maps the HTTP status to a parsed result, to null, or to a
 * thrown TkException.
 */
package net.dalsalix.mc.rest;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.error.TkException;
import com.zallevo.mobile.model.TkErrorDescriptor;

import java.lang.reflect.Type;

import app.async.CancellationToken;
import app.async.Promise;

import lombok.SneakyThrows;

import net.dalsalix.mc.manager.ServerCommunicationException;

import util.Logger;

public abstract class AbstractRestHandler implements RestHandler
{
	private static final String TAG = "AbstractRestHandler";

	/**
	 * Called once per request, before the URL and method are set on the builder; how the body is
	 * stored is up to the subclass.
	 */
	protected abstract <TIn> void applyBody(Request.RequestBuilder requestBuilder, TIn body);

	/**
	 * Used for successful bodies and also to try reading a TkErrorDescriptor from error bodies;
	 * exceptions it throws on error bodies are caught in parseResponse.
	 */
	protected abstract <TOut> TOut parseBody(byte[] bytes, Type type);

	/**
	 * Returns Response only so it fits recover; it always throws, wrapping the executor failure
	 * after logging it.
	 */
	@SneakyThrows
	private static Response handleFailure(AsyncException ex)
	{
		Logger.debug(TAG, "executing request failed", ex);
		throw new ServerCommunicationException(ex);
	}

	/**
	 * Any status of 300 or more always throws, so redirects count as errors; for example 401 with
	 * unparseable body "denied" on GET /x throws code RestHandler.Unauthorized with message "REST
	 * GET call to '/x' returned response: 401 denied".
	 */
	private Object parseResponse(Request.HttpMethod method, String path, Type returnType, Response response)
	{
		int httpCode = response.getStatusCode();

		if (httpCode >= 300)
		{
			String errorCode = "RestHandler.ServerError";
			if (httpCode == 401)
			{
				errorCode = "RestHandler.Unauthorized";
			}

			TkErrorDescriptor errorDesc = null;
			try
			{
				byte[] body = response.getBody();
				if (body != null)
				{
					errorDesc = parseBody(body, TkErrorDescriptor.class);
				}

				// A descriptor without an error code is discarded so the generic message built
				// from status and body is used instead.
				if (errorDesc != null && errorDesc.getErrorCode() == null)
				{
					errorDesc = null;
				}
			}
			catch (Exception ex)
			{
				// Plain text error?
				errorDesc = null;
			}

			if (errorDesc == null)
			{
				var errorMessage = "REST " + method + " call to '" + path + "' returned response: " + httpCode + " ";

				if (response.getBody() != null)
				{
					errorMessage += new String(response.getBody());
				}
				else
				{
					errorMessage += "null";
				}

				throw new TkException
				(
					new TkErrorDescriptor
					(
						errorCode,
						errorMessage,
						(response.getBody() != null) ? new String(response.getBody()) : null
					)
				);
			}
			else
			{
				throw new TkException(errorDesc);
			}
		}

		if (httpCode == 204)
		{
			// No content.
			return null;
		}

		// Every status below 300 except 204 reaches here, and the body is passed as is.
		return parseBody(response.getBody(), returnType);
	}

	/**
	 * The unchecked cast to TOut relies on returnType matching TOut; recover only runs when the
	 * executor itself fails.
	 */
	@Override
	public <TIn, TOut> Promise<TOut> execute(RequestExecutor executor, String path, Request.HttpMethod method, TIn body, Type returnType, CancellationToken ct)
	{
		Request.RequestBuilder requestBuilder = new Request.RequestBuilder();

		applyBody(requestBuilder, body);

		return executor
			.execute(requestBuilder.setUrl(path).setMethod(method).build(), ct)
			.recover((ex) -> handleFailure(ex))
			.then((response) -> (TOut)parseResponse(method, path, returnType, response));
	}
}
