/*
 * Turns a callback-based WebSocketConnection into a promise-based AsyncWebSocketConnection.
 * Listener callbacks are posted to the event loop that was current when create ran and are queued
 * as Event records; connect, receive and close each poll that one shared queue until an accepted
 * event arrives, so an event taken by one wait is never seen by another. state moves from
 * Disconnected through ConnectionPending, Connected and DisconnectionPending and back, closeInfo
 * records the last Disconnect consumed, and connectFuture rejects overlapping connects and makes
 * closeAsync wait for a pending connect.
 */
package net.dalsalix.mc.relay;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import app.async.CancellationToken;
import app.async.EventLoop;
import app.async.Promise;
import app.async.Tasks;
import app.async.Timeouts;

import app.async.AsyncQueue;
import app.async.Schedulers;

import util.Ref;

import net.dalsalix.mc.model.ValidityError;
import net.dalsalix.mc.rest.Request;

/**
 * Encapsulates and manages the state of a web socket session with EventLoop-based callbacks.
 */
public class WebSocketSession implements AsyncWebSocketConnection {
    private final WebSocketConnection socket;
    private final AsyncQueue<Event> events;
    /**
     * Set whenever a Disconnect event is consumed and reset when a connect starts; while it is
     * set, send and receive fail with "disconnected" and awaitCloseInfo returns it without
     * waiting.
     */
    private AsyncWebSocketConnection.CloseInfo closeInfo;
    private ConnectionState state;
    /**
     * The connect in flight; while it is non-null another connectAsync fails at once and
     * closeAsync waits for it.
     */
    private Promise<Void> connectFuture;

    private WebSocketSession(WebSocketConnection socket, AsyncQueue<Event> events) {
        this.socket = socket;
        this.events = events;

        this.state = ConnectionState.Disconnected;
    }

    private static <T> boolean containsEvent(T[] haystack, T needle) {
        for (T candidate : haystack) {
            if (Objects.equals(candidate, needle))
                return true;
        }
        return false;
    }

    /**
     * Schedulers.current() must yield the loop that is to own the queue; readTimeout is handed to
     * the relay unchanged.
     */
    public static WebSocketSession create(DataConnectionRelay client, Request request, Integer readTimeout) {
        final EventLoop loop = Schedulers.current();
        AsyncQueue<Event> events = new AsyncQueue<>();

        WebSocketConnection socket = client.createConnection(request, new WebSocketConnection.WebSocketListener() {

            private void dispatch(WebSocketSession.EventType eventType, Object param) {
                // Posting instead of offering directly means every queue write happens on the
                // captured loop, whatever thread the socket calls back on.
                loop.post(() -> deliver(events, eventType, param));
            }

            private static void deliver(AsyncQueue<Event> events, WebSocketSession.EventType eventType, Object param) {
                events.offer(new Event(eventType, param));
            }

            @Override
            public void onDisconnect(int serverCode, String serverCloseReason) {
                this.dispatch(WebSocketSession.EventType.Disconnect, new AsyncWebSocketConnection.CloseInfo(serverCode, serverCloseReason));
            }

            @Override
            public void onConnect() {
                this.dispatch(WebSocketSession.EventType.Connect, null);
            }

            @Override
            public void onError(ValidityError error) {
                this.dispatch(WebSocketSession.EventType.Error, error);
            }

            @Override
            public void onMessage(String payload) {
                this.dispatch(WebSocketSession.EventType.Message, payload);
            }
        }, readTimeout);

        return new WebSocketSession(socket, events);
    }

    /**
     * Tasks.loop repeats awaitEventWith until checkEvent returns Break; the matching event travels
     * out through the matched Ref because the loop yields no value. With isIntermediate true any
     * unaccepted event fails the wait; with false it is skipped.
     */
    private Promise<Event> awaitEvent(boolean isIntermediate, CancellationToken cancellationToken, EventType... acceptedEvents) {
        final Ref<Event> matched = new Ref<>();
        return Tasks.loop(() -> this.awaitEventWith(cancellationToken, acceptedEvents, isIntermediate, matched)).then(dummy -> matched.value);
    }

    private Void markConnected(Void dummy) {
        this.state = ConnectionState.Connected;
        return null;
    }

    /**
     * Identity check, so only the promise that was stored clears the field.
     */
    private void clearConnectFuture(Promise<Void> future) {
        if (this.connectFuture == future)
            this.connectFuture = null;
    }

    @Override
    public Promise<Void> connectAsync(CancellationToken cancellationToken)
    {
        if (this.connectFuture != null)
            return Tasks.fromException(new IllegalStateException("connection already pending"));

        Promise<Void> future = Tasks.<Object>supply(() -> {
            if (this.state != ConnectionState.Disconnected)
                throw new IOException("already connected");

            // Drops the close info of an earlier session; otherwise checkConnected would reject
            // the new connection as disconnected.
            this.closeInfo = null;

            this.socket.connect();
            this.state = ConnectionState.ConnectionPending;
            return null;
        }).thenAsync(dummy -> {
            // The Connect event is awaited with isIntermediate true, so a Disconnect, Error or
            // Message that arrives first fails the connect.
            return this.awaitConnected(cancellationToken, dummy);
        }).<Void>recoverAsync((AsyncException error) -> {
            // On failure the socket is disconnected, any error from that is swallowed by
            // nullOnError, state is forced back to Disconnected and the original error is
            // rethrown.
            return Tasks.supply(() -> this.disconnectNow()).recover(WebSocketSession::nullOnError).then(ignored -> this.rethrowError(error, ignored));
        }).then((Void dummy) -> {
            return this.markConnected(dummy);
        });

        this.connectFuture = future;
        // The field is cleared once the connect settles, whether it succeeded or failed.
        return future.doFinally(() -> this.clearConnectFuture(future));
    }

    @Override
    public Promise<AsyncWebSocketConnection.CloseInfo> closeAsync() {
        // Chains on pendingConnect, which is the in-flight connect or a completed promise, and
        // then lets beginDisconnect act on the state that results.
        return Tasks.defer(this::pendingConnect).thenAsync(this::beginDisconnect);
    }

    private Promise<Void> awaitConnected(CancellationToken cancellationToken, Object dummy) {
        return this.awaitEvent(true, cancellationToken, EventType.Connect).asVoid();
    }

    private Promise awaitEventWith(CancellationToken cancellationToken, EventType[] acceptedEvents, boolean isIntermediate, Ref<Event> matched) {
        return Tasks.defer(() -> this.waitForEvents(cancellationToken)).then(polled -> {
            return this.checkEvent(acceptedEvents, isIntermediate, cancellationToken, matched, polled);
        });
    }

    private Promise<Void> pendingConnect() {
        Promise<Void> promise = this.connectFuture;
        return promise != null ? promise : Tasks.completed();
    }

    /**
     * Connected: marks DisconnectionPending, disconnects, waits for close info and resets to
     * Disconnected in every outcome. Disconnected or DisconnectionPending: completes with null, so
     * an overlapping second close does not receive the first close's info.
     */
    private Promise beginDisconnect(Void ignored) {
        Promise result;
        switch(this.state) {
            case ConnectionPending:
                result = Tasks.fromException(new IllegalStateException());
                break;
            case DisconnectionPending:
            case Disconnected:
                result = Tasks.fromResult(null);
                break;
            default:
                this.state = ConnectionState.DisconnectionPending;
                result = Tasks.supply(() -> this.disconnectSocket()).thenAsync((obj) -> {
                    return this.awaitCloseInfo(obj);
                }).doFinally(() -> {
                    this.resetState();
                });
        }

        return result;
    }

    private Promise<Ref<Event>> waitForEvents(CancellationToken cancellationToken) {
        return this.events.poll(null, cancellationToken);
    }

    /**
     * Example for receive, which accepts Message and Disconnect: an Error fails with a
     * WebSocketException carrying the ValidityError, a Connect fails with IOException "unexpected
     * web socket event 'Connect' while expecting [Message, Disconnect]", and a Message is stored
     * in matched and ends the loop.
     */
    private LoopControl checkEvent(EventType[] acceptedEvents, boolean isIntermediate, CancellationToken cancellationToken, Ref<Event> matched, Ref<Event> polled) {
        try {
            if (polled == null) {
                throw new IllegalStateException();
            } else {
                switch(polled.value.type) {
                    // A Disconnect is recorded in closeInfo before the accept check, so it is
                    // remembered even when the current wait rejects or skips it.
                    case Disconnect:
                        this.closeInfo = (AsyncWebSocketConnection.CloseInfo) polled.value.payload;
                    default:
                }

                if (!containsEvent(acceptedEvents, polled.value.type)) {
                    if (isIntermediate) {
                        Exception innerException;
                        switch(polled.value.type) {
                            case Disconnect:
                                innerException = new IOException("disconnected");
                                break;
                            case Error:
                                innerException = new WebSocketException((ValidityError) polled.value.payload, "web socket error '" + polled.value.payload + "'");
                                break;
                            default:
                                innerException = new IOException("unexpected web socket event '" + polled.value.type + "' while expecting " + Arrays.toString(acceptedEvents));
                        }

                        throw innerException;
                    } else {
                        // The token is checked here only when a skipped event arrives; between
                        // events only poll receives it.
                        cancellationToken.throwIfCancellationRequested();
                        return LoopControl.Continue;
                    }
                } else {
                    matched.value = polled.value;
                    return LoopControl.Break;
                }
            }
        } catch (Throwable e) {
            // Lets the checked IOException and WebSocketException leave this non-throwing method
            // and fail the loop.
            throw sneakyThrow(e);
        }
    }

    @Override
    public Promise<Void> transmitAsync(String payload, CancellationToken cancellationToken) {
        return Tasks.defer(this::connectedCheck).thenAsync(dummy -> this.sendText(payload, dummy));
    }

    private Promise sendText(String payload, Void dummy) {
        return Tasks.supply(() -> this.sendToSocket(payload));
    }

    @Override
    public Promise<String> receiveAsync(CancellationToken cancellationToken) {
        // A Disconnect yields a null string instead of an error and records closeInfo, so later
        // sends and receives fail with "disconnected".
        return Tasks.defer(this::connectedCheck).thenAsync(dummy -> this.awaitMessage(cancellationToken, dummy)).then((Event event) -> {
            return messageOf(event);
        });
    }

    private Promise<Event> awaitMessage(CancellationToken cancellationToken, Void dummy) {
        return this.awaitEvent(true, cancellationToken, EventType.Message, EventType.Disconnect);
    }

    private static String messageOf(Event event) {
        switch(event.type) {
            case Disconnect:
                return null;
            case Message:
                return (String) event.payload;
            default:
                throw new IllegalStateException();
        }
    }

    private Void sendToSocket(String payload) {
        this.socket.send(payload);
        return null;
    }

    private Object disconnectSocket() {
        this.socket.disconnect();
        return null;
    }

    private AsyncWebSocketConnection.CloseInfo closeInfoOf(Event event) {
        try {
            AsyncWebSocketConnection.CloseInfo result;
            switch(event.type) {
                case Disconnect:
                    this.closeInfo = (AsyncWebSocketConnection.CloseInfo) event.payload;
                    result = this.closeInfo;
                    break;
                case Error:
                    throw new WebSocketException((ValidityError) event.payload, "web socket error '" + event.payload + "'");
                default:
                    throw new RuntimeException();
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private Promise awaitCloseInfo(Object dummy) {
        Promise result;
        AsyncWebSocketConnection.CloseInfo info = this.closeInfo;
        if (info != null) {
            result = Tasks.fromResult(info);
        } else {
            // No Disconnect seen yet: waits for Disconnect or Error under a token from
            // Timeouts.afterMillis(5000), skipping any queued Message because isIntermediate is
            // false.
            result = this.awaitEvent(false, Timeouts.afterMillis(5000), EventType.Disconnect, EventType.Error).then((Event cause) -> {
                return this.closeInfoOf(cause);
            });
        }
        return result;
    }

    /**
     * Runs in doFinally, so a failed or timed-out close still leaves the session Disconnected and
     * able to connect again.
     */
    private void resetState() {
        this.state = ConnectionState.Disconnected;
    }

    private Object disconnectNow() {
        this.socket.disconnect();
        return null;
    }

    private static Object nullOnError(AsyncException obj) {
        return null;
    }

    /**
     * Resets state before rethrowing, so a failed connect leaves the session able to try again.
     */
    private Void rethrowError(AsyncException error, Object obj) {
        try {
            this.state = ConnectionState.Disconnected;
            throw error;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private Void checkConnected() {
        try {
            // A Connected state with closeInfo set means the peer's Disconnect was already
            // consumed, for example by receiveAsync returning null.
            if (this.state != ConnectionState.Connected) {
                throw new IOException("not connected");
            } else if (this.closeInfo != null) {
                throw new IOException("disconnected");
            } else {
                return null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private Promise<Void> connectedCheck() {
        return Tasks.supply(this::checkConnected);
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type exists only so callers can write throw sneakyThrow(e).
        throw (T) thrown;
    }

    enum ConnectionState {
        Disconnected,
        ConnectionPending,
        Connected,
        DisconnectionPending;
    }


    /**
     * The payload depends on the type: CloseInfo for Disconnect, ValidityError for Error, the text
     * for Message and null for Connect.
     */
    private static class Event {
        private final WebSocketSession.EventType type;
        private final Object payload;

        public Event(WebSocketSession.EventType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    enum EventType {
        Connect,
        Message,
        Disconnect,
        Error;

    }
}
