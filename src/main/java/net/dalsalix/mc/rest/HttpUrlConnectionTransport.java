/*
 * Sends one Request over HttpURLConnection on the calling thread and reads the whole response into
 * memory. It opens the connection, applies the optional SSLContext for non-http URLs, and sets the
 * method and headers. It writes any body, then reads the body or error stream. While the exchange
 * runs, a disconnect is registered on the token. The finally block always unregisters it and
 * disconnects. Error statuses and redirects come back as a Response rather than an exception.
 */
package net.dalsalix.mc.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.async.CancellationToken;
import app.async.CancellationTokenRegistration;

import lombok.SneakyThrows;

public class HttpUrlConnectionTransport implements HttpTransport
{
	/**
	 * When null, the connection keeps its default socket factory.
	 */
	private final SSLContext sslContext;

	public HttpUrlConnectionTransport(SSLContext sslContext)
	{
		this.sslContext = sslContext;
	}

	private static void disconnectQuietly(HttpURLConnection conn)
	{
		try
		{
			conn.disconnect();
		}
		catch (RuntimeException ex)
		{
			// Ignore
		}
	}

	@Override
	@SneakyThrows
	public Response send(Request request, CancellationToken ct)
	{
		URL url;
		HttpURLConnection connection;

		try
		{
			url = new URL(request.getUrl());
			connection = (HttpURLConnection) url.openConnection();

			// Every protocol other than plain http takes this branch.
			if (connection instanceof HttpsURLConnection || !"http".equals(url.getProtocol()))
			{
				// HTTPS

				HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;

				if (sslContext != null)
				{
					httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
				}
			}
		}
		catch (IOException ex)
		{
			// @SneakyThrows lets the checked IOException leave send despite the interface
			// signature.
			throw ex;
		}

		String acceptString = request.getAccept();
		byte[] requestPayload = request.getBody();
		String contentType = request.getContentType();
		String acceptCharset = request.getAcceptCharset();

		// GET and any method not listed in the switch are sent as GET.
		String methodString = "GET";

		switch (request.getMethod())
		{
			case POST:
				methodString = "POST";
				break;
			case PATCH:
				methodString = "PATCH";
				break;
			case PUT:
				methodString = "PUT";
				break;
			case DELETE:
				methodString = "DELETE";
				break;
		}

		try
		{
			connection.setRequestMethod(methodString);
		}
		catch (IOException ex)
		{
			throw ex;
		}

		if (acceptString != null)
		{
			connection.setRequestProperty("Accept", acceptString);
		}

		if (contentType != null)
		{
			connection.setRequestProperty("Content-Type", contentType);
		}

		if (acceptCharset != null)
		{
			connection.setRequestProperty("Accept-Charset", acceptCharset);
		}

		if (request.getHeaders() != null)
		{
			// Custom headers are set after Accept, Content-Type and Accept-Charset, so a custom
			// header with the same name replaces those values.
			for (Header c : request.getHeaders())
			{
				connection.setRequestProperty(c.getName(), c.getValue());
			}
		}

		// Connecting is limited to 3 seconds and each read to 30 seconds.
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(30000);

		// 3xx responses are returned to the caller; AbstractRestHandler then treats them as
		// errors.
		connection.setInstanceFollowRedirects(false);

		OutputStream os;
		InputStream is = null;
		ByteArrayOutputStream baos;
		int httpCode;

		final HttpURLConnection closedConnection = connection;

		// An already cancelled token fails here, before any body is written or a response is
		// awaited. The registration that follows is needed so cancelling mid-request disconnects
		// and unblocks the pending I/O.
		ct.throwIfCancellationRequested();

		// Cancelling the token aborts the connection.
		CancellationTokenRegistration reg = ct.register(() -> disconnectQuietly(closedConnection), false);

		try
		{
			// Output is enabled only when there is a payload, so bodyless requests send nothing.
			if (requestPayload != null)
			{
				connection.setDoOutput(true);
				os = connection.getOutputStream();
				os.write(requestPayload);
				os.flush();
				os.close();
				os = null;
			}

			httpCode = connection.getResponseCode();

			// For error statuses getInputStream throws, and the body is then read from the error
			// stream.
			try
			{
				is = connection.getInputStream();
			}
			catch (IOException ex)
			{
				// Failed to get input stream, but error stream may be available
				is = connection.getErrorStream();
			}

			if (is == null)
			{
				// No error stream available: return what we currently have.
				return new Response(httpCode, null);
			}

			int c;
			baos = new ByteArrayOutputStream();
			// The body is read in 16 KiB chunks and kept fully in memory.
			byte[] buffer = new byte[16384];

			while ((c = is.read(buffer, 0, buffer.length)) != -1)
			{
				baos.write(buffer, 0, c);
			}
		}
		catch (IOException ioex)
		{
			// An IOException caused by the cancel-triggered disconnect surfaces as cancellation;
			// otherwise the original IOException is rethrown.
			ct.throwIfCancellationRequested();
			throw ioex;
		}
		finally
		{
			// Closing the registration first stops a later cancellation from acting on a finished
			// connection.
			reg.close();

			if (is != null)
			{
				is.close();
				is = null;
			}

			try
			{
				connection.disconnect();
			}
			catch (Exception e)
			{
			}
		}

		baos.flush();

		return new Response(httpCode, baos.toByteArray());
	}
}
