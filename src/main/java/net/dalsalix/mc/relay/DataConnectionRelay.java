/*
 * Declares a relay that opens a websocket connection for a request and listener, with an optional
 * request modifier.
 */
package net.dalsalix.mc.relay;

import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestModifier;

public interface DataConnectionRelay {
    DataConnectionRelay withHttpClient(RequestModifier tkHttpClient);
    WebSocketConnection createConnection(Request request, WebSocketConnection.WebSocketListener listener, Integer readTimeoutMs);
}
