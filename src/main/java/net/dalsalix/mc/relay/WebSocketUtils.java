/*
 * Wraps relays, websockets, listeners and async connections in decorators that log each call's
 * start, then its completion or failure, at debug level, and delegate unchanged. Each wrapper is
 * numbered from a static counter so log lines from one connection can be told apart. A relay
 * wrapper passes its own number to the listener and websocket it creates. Async calls are logged
 * when their promise settles, synchronous calls around the direct call, and failures are rethrown
 * after logging.
 */
package net.dalsalix.mc.relay;

import util.Logger;

import app.async.CancellationToken;
import app.async.Promise;
import app.async.Tasks;

import net.dalsalix.mc.model.ValidityError;
import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestModifier;
import net.dalsalix.mc.rest.RequestModifiers;

import functional.Action;
import functional.Callback;
import functional.Producer;

public class WebSocketUtils {
    private static final String logTag = WebSocketUtils.class.getSimpleName();
    /**
     * Static counters shared by every wrapper in the process. Numbering starts at 0 and each new
     * wrapper takes the next value.
     */
    private static int wrapperCounter = 0;
    private static int connectionCounter = 0;

    public static net.dalsalix.mc.relay.DataConnectionRelay loggingRelay(final net.dalsalix.mc.relay.DataConnectionRelay relay) {
        // The id is taken once per relay wrapper, so every connection created through this wrapper
        // logs under the same number.
        final int wrapperId = (wrapperCounter++);
        return new net.dalsalix.mc.relay.DataConnectionRelay() {
            @Override
            public net.dalsalix.mc.relay.DataConnectionRelay withHttpClient(RequestModifier httpClient) {
                // Passes this logging wrapper, not the inner relay, to
                // RequestModifiers.withModifier.
                return RequestModifiers.withModifier(this, httpClient);
            }

            @Override
            public WebSocketConnection createConnection(Request request, WebSocketConnection.WebSocketListener listener, Integer readTimeoutMs) {
                // The listener is wrapped before it is handed to the inner relay, so events raised
                // by the inner relay are logged too. The returned websocket is wrapped with the
                // same id.
                WebSocketConnection.WebSocketListener loggingListener = loggingListener(listener, wrapperId);
                WebSocketConnection result = relay.createConnection(request, loggingListener, readTimeoutMs);
                return loggingWebSocket(result, wrapperId);
            }
        };
    }

    public static AsyncWebSocketConnection loggingConnection(final AsyncWebSocketConnection connection) {
        // A null connection is returned as is and takes no id.
        if (connection == null) {
            return null;
        }

        final int connectionId = (connectionCounter++);
        return new AsyncWebSocketConnection() {
            @Override
            public Promise<String> receiveAsync(CancellationToken token) {
                // The output formatter logs the received message text as it is.
                return this.<String>logCall(() -> connection.receiveAsync(token), "receiveAsync", null, v -> v);
            }

            @Override
            public Promise<Void> connectAsync(CancellationToken token) {
                return this.<Void>logCall(() -> connection.connectAsync(token), "connectAsync", null, null);
            }

            @Override
            public Promise<Void> transmitAsync(String message, CancellationToken token) {
                // The outgoing message is logged as the input, with no output formatter.
                return this.<Void>logCall(() -> connection.transmitAsync(message, token), "transmitAsync", message, null);
            }

            @Override
            public Promise<CloseInfo> closeAsync() {
                // On completion, the formatter renders the close code and reason.
                return this.<CloseInfo>logCall(connection::closeAsync, "closeAsync", null, v -> "code " + v.getCode() + ", reason " + v.getReason());
            }

            // Routes every method through logAsync under the source name
            // "AsyncWebSocketConnection" and this wrapper's id.
            private <TOut> Promise<TOut> logCall(Producer<Promise<TOut>, RuntimeException> runCall,
                                                 String methodName, String input, Callback<TOut, String, RuntimeException> getOutput) {
                return logAsync(runCall, "AsyncWebSocketConnection", connectionId, methodName, input, getOutput);
            }
        };
    }

    private static WebSocketConnection.WebSocketListener loggingListener(final WebSocketConnection.WebSocketListener listener, final int id) {
        return new WebSocketConnection.WebSocketListener() {
            @Override
            public void onDisconnect(int closeCode, String reason) {
                // The input reads as the reason followed by the code in parentheses, for example
                // "bye (1000)".
                logCall(() -> listener.onDisconnect(closeCode, reason), "onDisconnect", reason + " (" + closeCode + ")");
            }

            @Override
            public void onConnect() {
                logCall(listener::onConnect, "onConnect", null);
            }

            @Override
            public void onError(ValidityError validityError) {
                // The string concatenation turns a null error into the text "null" instead of
                // failing.
                logCall(() -> listener.onError(validityError), "onError", "" + validityError);
            }

            @Override
            public void onMessage(String message) {
                logCall(() -> listener.onMessage(message), "onMessage", message);
            }

            // Listener methods return void, so each call is adapted to a Producer that returns
            // null, and no output is logged.
            private void logCall(Action<RuntimeException> runCall,
                                 String methodName, String input) {
                logSync(() -> {
                    runCall.invoke();
                    return null;
                }, "WebSocket.Listener", id, methodName, input, null);
            }
        };
    }

    private static WebSocketConnection loggingWebSocket(final WebSocketConnection connection, final int id) {
        return new WebSocketConnection() {
            @Override
            public void send(String message) {
                logCall(() -> connection.send(message), "send", message);
            }

            @Override
            public void connect() {
                logCall(connection::connect, "connect", null);
            }

            @Override
            public void disconnect() {
                logCall(connection::disconnect, "disconnect", null);
            }

            // Same adaptation as for the listener, under the source name "WebSocket".
            private void logCall(Action<RuntimeException> runCall,
                                 String methodName, String input) {
                logSync(() -> {
                    runCall.invoke();
                    return null;
                }, "WebSocket", id, methodName, input, null);
            }
        };
    }

    private static <TOut> Promise<TOut> logAsync(Producer<Promise<TOut>, RuntimeException> runCall,
                                                 String sourceName, int sourceId, final String methodName, final String input, final Callback<TOut, String, RuntimeException> getOutput) {
        // The start line is written before runCall runs. "Out:" marks data passed into the call
        // and "In:" marks its result. For example, transmitAsync("abc") on connection 2 logs
        // "AsyncWebSocketConnection 2: transmitAsync start Out: abc".
        logMessage(sourceName, sourceId, new StringBuilder()
                .append(methodName)
                .append(" start")
                .append(input != null ? " Out: " + input : "")
                .toString());
        // Tasks.defer turns an exception thrown by runCall into a rejection. recover logs it and
        // rethrows, so the caller still sees the failure. Because recover comes before then, a
        // failure inside the completion logging is not logged as a call failure.
        return Tasks.defer(runCall)
                .recover(e -> {
                    logMessage(sourceName, sourceId, methodName + " failed. " + e);
                    throw e;
                })
                .then(v -> {
                    logMessage(sourceName, sourceId, new StringBuilder()
                            .append(methodName)
                            .append(" completed")
                            .append(getOutput != null ? "In: " + getOutput.invoke(v) : "")
                            .toString());
                    return v;
                });
    }

    private static void logMessage(String sourceName, int sourceId, String message) {
        Logger.debug(logTag, sourceName + " " + sourceId + ": " + message);
    }

    /**
     * Synchronous counterpart of logAsync with the same messages. runCall may only throw
     * RuntimeException, so the catch rethrows without wrapping. Errors that are not Exceptions
     * skip the failure log.
     */
    private static <TOut> TOut logSync(Producer<TOut, RuntimeException> runCall,
                                       String sourceName, int sourceId, final String methodName, final String input, final Callback<TOut, String, RuntimeException> getOutput) {
        logMessage(sourceName, sourceId, new StringBuilder()
                .append(methodName)
                .append(" start")
                .append(input != null ? " Out: " + input : "")
                .toString());
        TOut result;
        try {
            result = runCall.invoke();
        } catch (Exception e) {
            logMessage(sourceName, sourceId, methodName + " failed. " + e);
            throw e;
        }
        logMessage(sourceName, sourceId, new StringBuilder()
                .append(methodName)
                .append(" completed")
                .append(getOutput != null ? "In: " + getOutput.invoke(result) : "")
                .toString());
        return result;
    }


}
