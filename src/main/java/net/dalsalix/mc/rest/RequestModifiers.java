/*
 * Static helpers that compose request pipelines. They wrap executors or relays so each outgoing
 * Request first goes through a RequestModifier, build modifiers that add headers, and add logging.
 * A null modifier returns the target unchanged. Wrappers stack because each wrapper's withModifier
 * wraps the wrapper again, so the most recently added modifier runs first, then earlier ones, then
 * the real target.
 */
package net.dalsalix.mc.rest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.async.CancellationToken;
import app.async.Promise;

import functional.Callback;

import net.dalsalix.mc.model.ClientInfo;
import net.dalsalix.mc.relay.DataConnectionRelay;
import net.dalsalix.mc.relay.WebSocketConnection;

public class RequestModifiers
{
	/**
	 * The relay wrapper applies the modifier only to the request given to createConnection.
	 */
	public static DataConnectionRelay withModifier(final DataConnectionRelay relay, final RequestModifier modifier)
	{
		if (modifier == null)
		{
			return relay;
		}

		return new DataConnectionRelay()
		{
			@Override
			public DataConnectionRelay withHttpClient(RequestModifier modifier)
			{
				return RequestModifiers.withModifier(this, modifier);
			}

			@Override
			public WebSocketConnection createConnection(Request request, WebSocketConnection.WebSocketListener listener, Integer readTimeoutMs)
			{
				Request modifiedRequest = modifier.modify(request);
				return relay.createConnection(modifiedRequest, listener, readTimeoutMs);
			}
		};
	}

	public static RequestExecutor withModifier(final RequestExecutor transport, final RequestModifier modifier)
	{
		if (modifier == null)
		{
			return transport;
		}

		return new RequestExecutor()
		{
			@Override
			public RequestExecutor withModifier(RequestModifier modifier)
			{
				return RequestModifiers.withModifier(this, modifier);
			}

			@Override
			public Promise<Response> execute(Request request, CancellationToken ct)
			{
				// The modifier runs on every call, before the wrapped executor sees the request.
				Request modified = modifier.modify(request);
				return transport.execute(modified, ct);
			}
		};
	}

	/**
	 * A null provider is rejected at once; a provider that returns null leaves that request
	 * unchanged.
	 */
	public static RequestModifier modifier(final Callback<Request, List<Header>, RuntimeException> headersProvider)
	{
		if (headersProvider == null)
		{
			throw new IllegalArgumentException();
		}

		return (request) -> applyHeaders(headersProvider, request);
	}

	/**
	 * The same list is applied to every request, and a null list leaves requests unchanged.
	 */
	public static RequestModifier headers(final List<Header> headers)
	{
		return modifier((request) -> passThrough(headers, request));
	}

	private static List passThrough(List result, Request request)
	{
		return result;
	}

	private static Request applyHeaders(Callback<Request, List<Header>, RuntimeException> headersProvider, Request request)
	{
		List<Header> headers = headersProvider.invoke(request);
		if (headers == null)
		{
			return request;
		}

		return Request.RequestBuilder.from(request).addHeaders(headers).build();
	}

	/**
	 * For example, language de with country AT gives "de-AT", and an empty country gives just
	 * "de".
	 */
	private static String formatLocale(Locale locale)
	{
		if (locale == null)
		{
			return null;
		}

		String language = locale.getLanguage();
		String country = locale.getCountry();

		if (country == null || "".equals(locale.getCountry()))
		{
			return language;
		}
		else
		{
			return language + "-" + country;
		}
	}

	public static RequestExecutor withLogging(RequestExecutor requestExecutor)
	{
		return new LoggingRequestExecutor(requestExecutor);
	}

	/**
	 * The JSON has newlines and tabs removed so it fits in one header value. Accept-Language is
	 * taken from the default locale when this method runs, not on each request.
	 */
	public static RequestModifier clientHeaders(String clientName, String clientVersion, String osVersion, int buildNumber, String appId)
	{
		ClientInfo clientInfo = new ClientInfo(clientName, clientVersion, osVersion, buildNumber, appId);
		String clientInfoJson = GsonUtils.toJson(clientInfo).replaceAll("[\n\r\t]", "");

		return headers(Arrays.asList
		(
			new Header("x-tapkey-client", clientInfoJson),
			new Header("Accept-Language", formatLocale(Locale.getDefault()))
		));
	}
}
