/*
 * Implements DataConnectionRelay on the nv-websocket-client library. createConnection builds one
 * WebSocket per call from the optional SSL context, the request URL and headers, and registers an
 * adapter that forwards library callbacks to the given listener. The returned WebSocketConnection
 * only sends on, connects or disconnects that same socket; connecting is asynchronous, so the
 * outcome reaches the listener later through onConnect or onError.
 */
package net.dalsalix.mc.relay;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.net.SocketException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import net.dalsalix.mc.model.ValidityError;
import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestModifier;
import net.dalsalix.mc.rest.RequestModifiers;

import util.Logger;

import com.neovisionaries.ws.client.WebSocketAdapter;

import lombok.SneakyThrows;

public class NeoWebSocketFactory implements DataConnectionRelay {
    private final SSLContext sslContext;
    private static final String logTag = "AndroidWebSocketFactory";

    public NeoWebSocketFactory(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    @Override
    public DataConnectionRelay withHttpClient(RequestModifier modifier) {
        return RequestModifiers.withModifier(this, modifier);
    }


    /**
     * createSocket declares IOException; SneakyThrows lets it escape without a throws clause.
     */
    @Override
    @SneakyThrows
    public WebSocketConnection createConnection(Request request, WebSocketConnection.WebSocketListener listener, Integer timeout) {
        WebSocketFactory factory = new WebSocketFactory();
        // A null context leaves the factory on its default SSL settings.
        if (this.sslContext != null)
            factory.setSSLContext(this.sslContext);

        final WebSocket webSocket = factory.createSocket(request.getUrl());
        if (request.getHeaders() != null) {
            for (net.dalsalix.mc.rest.Header header : request.getHeaders())
                webSocket.addHeader(header.getName(), header.getValue());
        }

        webSocket.addListener(new WebSocketAdapter(){

            @Override
            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws SocketException {
                listener.onConnect();

                // Runs after listener.onConnect; setSoTimeout takes milliseconds, so 30000 makes a
                // blocked read fail after 30 seconds, and null leaves the socket's setting
                // unchanged.
                if (timeout != null)
                    websocket.getSocket().setSoTimeout(timeout);

            }

            @Override
            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                // Without a server close frame the listener gets code -1 and a null reason.
                listener.onDisconnect(serverCloseFrame == null ? -1 : serverCloseFrame.getCloseCode(), serverCloseFrame == null ? null : serverCloseFrame.getCloseReason());
            }

            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onConnectError(WebSocket websocket, com.neovisionaries.ws.client.WebSocketException exception) {
                Logger.warn(logTag, "Couldn't connect to web socket.", exception);
                // Connect failures and later socket errors both reach the listener as the same
                // NetworkRelatedError; the exception itself only goes to the log.
                listener.onError(ValidityError.NetworkRelatedError);
            }

            @Override
            public void onError(WebSocket websocket, com.neovisionaries.ws.client.WebSocketException cause) {
                Logger.warn(logTag, "Web socket error.", cause);
                listener.onError(ValidityError.NetworkRelatedError);
            }

            @Override
            public void handleCallbackError(WebSocket websocket, Throwable exception) throws Exception {
                // The library hands exceptions thrown by the callbacks above to this method; they
                // are logged as errors before the adapter's default handling.
                Logger.error(logTag, "Unhandled exception in web socket callback.", exception);
                super.handleCallbackError(websocket, exception);
            }
        });

        return new WebSocketConnection() {
            @Override
            public void send(String payload) {
                webSocket.sendText(payload);
            }

            @Override
            public void connect() {
                // Returns at once; the result arrives through the adapter's onConnected or
                // onConnectError.
                webSocket.connectAsynchronously();
            }

            @Override
            public void disconnect() {
                webSocket.disconnect();
            }
        };
    }
}
