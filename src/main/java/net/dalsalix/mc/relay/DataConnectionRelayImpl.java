/*
 * Relays data between a websocket partner and a local data transceiver, and resolves to the
 * partner's final result string. relayAsync builds a session from the wrapped relay and connects
 * the websocket and the transceiver together. It then loops over received frames: a data request
 * frame has its bytes sent to the transceiver, and the reply goes back as a response frame; a
 * result frame or the end of the stream stops the loop. Once the session exists, both connections
 * are closed whether the loop succeeds or fails. The stored result frame then becomes either a
 * string or a TkException.
 */
package net.dalsalix.mc.relay;

import util.Logger;
import util.Ref;

import com.google.gson.TypeAdapter;
import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;
import com.zallevo.mobile.error.TkException;
import com.zallevo.mobile.model.TkErrorDescriptor;

import java.io.IOException;
import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;
import app.async.Tasks;

import net.dalsalix.mc.model.ValidityError;
import net.dalsalix.mc.model.relay.WebSocketDataRequestFrame;
import net.dalsalix.mc.model.relay.WebSocketRequestFrame;
import net.dalsalix.mc.model.relay.WebSocketResponseFrame;
import net.dalsalix.mc.model.relay.WebSocketResultFrame;
import net.dalsalix.mc.rest.GsonUtils;
import net.dalsalix.mc.rest.Request;
import net.dalsalix.mc.rest.RequestModifier;

import functional.Action1;

import transceiver.DataTransceiver;

import relay.DataRelay;

/**
 * Adapts a DataConnectionRelay to DataRelay. Per-call state lives in the promise chain, so each
 * relayAsync call builds its own session.
 */
public class DataConnectionRelayImpl implements DataRelay {

    private final DataConnectionRelay relay;

    public DataConnectionRelayImpl(DataConnectionRelay relay) {
        this.relay = relay;
    }

    private static final String logTag = DataConnectionRelayImpl.class.getSimpleName();
    /**
     * The field is static and starts false, so it applies to every instance. When true, the relay
     * and the created connection are wrapped in WebSocketUtils logging decorators.
     */
    private static boolean tracingEnabled = false;

    /**
     * The websocket session is built inside supply, so an exception while creating it rejects
     * the returned promise instead of being thrown to the caller.
     */
    @Override
    public Promise<String> relayAsync(RequestModifier tkHttpClient, DataTransceiver dataMessageTransceiver, String endpoint, Integer readTimeoutMs, final Action1<Float, RuntimeException> progressListener, final CancellationToken cancellationToken) {
        // Three stages run in order: build the session, run it to a result frame, then turn that
        // frame into a string. If the stream ended before a result frame arrived, extractResult
        // receives null and rejects with an IOException.
        return Tasks.supply(() -> createConnection(endpoint, tkHttpClient, readTimeoutMs))
                .thenAsync(webSocketSession -> runSession(cancellationToken, dataMessageTransceiver, progressListener, webSocketSession))
                .then(webSocketResultFrame -> extractResult(webSocketResultFrame));
    }

    private AsyncWebSocketConnection createConnection(String endpointAddress, RequestModifier tkHttpClient, Integer readTimeoutMs) {
        Request request = new Request.RequestBuilder()
                .setUrl(endpointAddress)
                .build();

        // A local copy is used so the wrappers below never replace the shared field.
        DataConnectionRelay relay = this.relay;

        // The logging wrapper goes on first, and the request modifier is applied on top of it. A
        // null modifier leaves the relay as it is.
        if (tracingEnabled) {
            relay = WebSocketUtils.loggingRelay(relay);
        }

        if (tkHttpClient != null) {
            relay = relay.withHttpClient(tkHttpClient);
        }

        AsyncWebSocketConnection result = net.dalsalix.mc.relay.WebSocketSession.create(relay, request, readTimeoutMs);

        if (tracingEnabled) {
            result = WebSocketUtils.loggingConnection(result);
        }

        return result;
    }

    private static WebSocketRequestFrame deserializeRequestFrame(String json) {
        return GsonUtils.fromJson(json, WebSocketRequestFrame.class);
    }

    /**
     * Only the exact result code "Ok" counts as success. Any other code, including null, rejects
     * with a TkException. Its descriptor comes from the frame when the frame carries one (see
     * createErrorDescriptor), or is ServerSideError otherwise.
     */
    private static String extractResult(final WebSocketResultFrame resultFrame) throws Exception {
        if(resultFrame == null) {
            throw new IOException("Didn't receive result frame.");
        }

        if (!"Ok".equals(resultFrame.getResultCode())) {
            // Server reported an issue, create a matching error descriptor
            TkErrorDescriptor tkErrorDescriptor = createErrorDescriptor(ValidityError.ServerSideError, resultFrame);
            throw new TkException(tkErrorDescriptor);
        }

        // A missing or JSON-null result resolves to null. Otherwise the Gson element is read with
        // getAsString.
        return resultFrame.getResult() != null && !resultFrame.getResult().isJsonNull()? resultFrame.getResult().getAsString() : null;
    }


    /**
     * finallyAsync runs disconnectAll after both success and failure. That includes a failed
     * connect, so a half-opened pair is still closed.
     */
    private static Promise<WebSocketResultFrame> runSession(final CancellationToken cancellationToken, final DataTransceiver dataMessageTransceiver, final Action1<Float, RuntimeException> progressListener, final AsyncWebSocketConnection webSocketSession) {
        return Tasks.defer(()-> connectBoth(webSocketSession, cancellationToken, dataMessageTransceiver))
                .thenAsync(list -> receiveResult(webSocketSession, cancellationToken, progressListener, dataMessageTransceiver, list))
                .finallyAsync(()-> disconnectAll(webSocketSession, dataMessageTransceiver));
    }

    /**
     * Both connects start together and whenAll waits for both. The resulting list holds only Void
     * values and is not used afterwards.
     */
    private static Promise<List<Void>> connectBoth(AsyncWebSocketConnection webSocketSession, CancellationToken cancellationToken, DataTransceiver dataMessageTransceiver) {
        // Connect the websocket and the data connection
        return Tasks.whenAll(
                webSocketSession.connectAsync(cancellationToken),
                dataMessageTransceiver.connectAsync(cancellationToken));
    }

    /**
     * The loop itself resolves to Void, so the result frame is passed out through this Ref. After
     * the loop the Ref holds the result frame, or null if the stream closed first.
     */
    private static Promise<WebSocketResultFrame> receiveResult(final AsyncWebSocketConnection webSocketSession, final CancellationToken cancellationToken, final Action1<Float, RuntimeException> progressListener, final DataTransceiver dataMessageTransceiver, List<Void> list) {
        final Ref<WebSocketResultFrame> resultFrame = new Ref<>();
        return Tasks.completed()
                // Loop until the final result is received
                .thenAsync(v -> receiveFrameLoopAsync(webSocketSession, cancellationToken, progressListener, resultFrame, dataMessageTransceiver, v))
                .then(v -> getResultFrame(resultFrame, v));
    }


    /**
     * Runs only after the response frame has been transmitted. The partner therefore receives the
     * PermError response before the local session fails with the stored error.
     */
    private static LoopControl checkReceivedError(final Ref<ValidityError> receiveErrorHolder, Void ignored) {
        if (receiveErrorHolder.value != null) {
            // A local transceive error ends the session once the response has been sent
            throw createException(receiveErrorHolder.value, null);
        } else {
            return LoopControl.Continue;
        }
    }

    private static Promise<Void> receiveFrameLoopAsync(final AsyncWebSocketConnection webSocketSession, final CancellationToken cancellationToken, final Action1<Float, RuntimeException> progressListener, final Ref<WebSocketResultFrame> resultFrameHolder, final DataTransceiver dataMessageTransceiver, Void ignored) {
        return Tasks.loop(
                () -> receiveFrameLoop(webSocketSession, cancellationToken, progressListener, resultFrameHolder, dataMessageTransceiver));
    }
    /**
     * One iteration receives a message, parses it, handles the frame, and then checks
     * cancellation. Handling returns Break for end of stream or a result frame, and Continue after
     * a data exchange.
     */
    private static Promise<LoopControl> receiveFrameLoop(final AsyncWebSocketConnection webSocketSession, final CancellationToken cancellationToken, final Action1<Float, RuntimeException> progressListener, final Ref<WebSocketResultFrame> resultFrameHolder, final DataTransceiver dataMessageTransceiver) {
        return Tasks.defer(() -> receiveAsync(webSocketSession, cancellationToken))
                .then(message -> parseReceivedFrame(progressListener, message))
                .thenAsync(requestFrame -> handleRequestFrame(resultFrameHolder, dataMessageTransceiver, cancellationToken, webSocketSession, requestFrame))
                .then(loopControl -> checkCancellation(cancellationToken, loopControl));
    }

    private static WebSocketResultFrame getResultFrame(final Ref<WebSocketResultFrame> resultFrameHolder, Void ignored) {
        return resultFrameHolder.value;
    }


    /**
     * Cancellation is checked only when the loop would continue. A result frame that has already
     * arrived is still returned even if cancellation was requested meanwhile.
     */
    private static LoopControl checkCancellation(final CancellationToken cancellationToken, LoopControl loopControl) {
        if (loopControl == LoopControl.Continue) cancellationToken.throwIfCancellationRequested();
        return loopControl;
    }

    /**
     * A null frame and a result frame both end the loop. Every other frame is cast to
     * WebSocketDataRequestFrame and treated as a data request.
     */
    private static Promise<LoopControl> handleRequestFrame(final Ref<WebSocketResultFrame> resultFrameHolder, final DataTransceiver dataMessageTransceiver, final CancellationToken cancellationToken, final AsyncWebSocketConnection webSocketSession, WebSocketRequestFrame webSocketRequestFrame) {
        if (webSocketRequestFrame == null) {
            // Beyond end of stream
            return Tasks.fromResult(LoopControl.Break);
        } else if (webSocketRequestFrame instanceof WebSocketResultFrame) {
            // Final result, store and terminate receive loop
            resultFrameHolder.value = (WebSocketResultFrame) webSocketRequestFrame;
            return Tasks.fromResult(LoopControl.Break);
        } else {
            // Partner requested data exchange, handle accordingly
            WebSocketDataRequestFrame dataRequestFrame = (WebSocketDataRequestFrame) webSocketRequestFrame;

            // Created per frame, so an error recorded for one exchange never leaks into the next
            // one.
            final Ref<ValidityError> sendErrorHolder = new Ref<>();

            // Sends the request bytes and waits for the transceiver's reply, then wraps the reply
            // in a response frame. For example, if the send fails with an IOException: the recover
            // records LockCommunicationError and yields a PermError frame, that frame is
            // serialized and transmitted, and checkReceivedError then throws, ending the session.
            return Tasks.defer(
                    () -> transceiveDataAsync(dataMessageTransceiver, dataRequestFrame, cancellationToken))
                    .thenAsync(v ->  finishTransceive(dataMessageTransceiver, cancellationToken, v))
                    .then(data -> createResponseFrame(data))
                    // Transceive failures are answered with an error response frame, other errors are passed on
                    .recover(e -> handleTransceiveError(sendErrorHolder, e))
                    .then(responseFrame -> serializeResponse(responseFrame))
                    .thenAsync(message -> transmitResponse(webSocketSession, cancellationToken, message))
                    .then(v -> checkReceivedError(sendErrorHolder, v));
        }
    }

    /**
     * Any transmit failure is logged with its root cause and replaced by a NetworkRelatedError
     * TkException. The original cause then appears only in the log.
     */
    private static Promise<Void> transmitResponse(AsyncWebSocketConnection webSocketSession, CancellationToken cancellationToken, String wsMessage) {
        return Tasks.defer(()->  transmitAsync(webSocketSession, wsMessage, cancellationToken))
                .recover(e -> handleTransmitError(e));
    }

    private static Void handleTransmitError(AsyncException exception) {
        Exception transmitCause = exception.getRootCause();
        Logger.error(logTag, "Couldn't transmit response frame via websocket.", transmitCause);
        throw createException(ValidityError.NetworkRelatedError, null);
    }


    /**
     * Called after the send has completed, so it reads the transceiver's reply to the bytes just
     * sent.
     */
    private static Promise<byte[]> finishTransceive(final DataTransceiver dataMessageTransceiver, final CancellationToken cancellationToken, Void ignored) {
        return dataMessageTransceiver.receiveAsync(cancellationToken);
    }

    private static Promise<Void> transceiveDataAsync(final DataTransceiver dataMessageTransceiver, final WebSocketDataRequestFrame dataRequestFrame, final CancellationToken cancellationToken) {
        return dataMessageTransceiver.sendAsync(dataRequestFrame.getData(), cancellationToken);
    }

    private static Promise<AsyncWebSocketConnection.CloseInfo> closeConnectionAsync(final AsyncWebSocketConnection webSocketSession) {
        return webSocketSession.closeAsync();
    }

    private static String serializeResponseFrame(final WebSocketResponseFrame responseFrame) {
        return GsonUtils.toJson(responseFrame);
    }

    private static String serializeResponse(final WebSocketResponseFrame responseFrame) {
        return serializeResponseFrame(responseFrame);
    }

    /**
     * A null message means the websocket has closed, and yields a null frame that ends the loop. A
     * message that cannot be parsed fails with TransportProtocolError. The progress listener is
     * called with the frame's progress for every parsed frame, including the final result frame.
     */
    private static WebSocketRequestFrame parseReceivedFrame(Action1<Float, RuntimeException> progressListener, String message) {
        final WebSocketRequestFrame webSocketRequestFrame;
        if (message != null) {
            try {
                webSocketRequestFrame = deserializeRequestFrame(message);
            } catch (Exception e) {
                Logger.severe(logTag, "Couldn't parse received message.", e);
                throw createException(ValidityError.TransportProtocolError, null);
            }
            if (progressListener != null) {
                progressListener.invoke(webSocketRequestFrame.getProgress());
            }
        } else {
            // Do not send response because the connection has been closed.
            // Exit loop.
            webSocketRequestFrame = null;
        }
        return webSocketRequestFrame;
    }

    private static WebSocketResponseFrame createResponseFrame(final byte[] data) {
        return new WebSocketResponseFrame(data);
    }

    /**
     * Callers here pass a null partner frame, so the descriptor carries only the error's name.
     */
    private static TkException createException(ValidityError validityError, WebSocketResultFrame partnerResultFrame) {
        // Create complete error descriptor
        TkErrorDescriptor tkErrorDescriptor = createErrorDescriptor(validityError, partnerResultFrame);
        // Create a TkException using the TkErrorDescriptor
        return new TkException(tkErrorDescriptor);
    }

    /**
     * The partner's descriptor is used only when a result is present and the result type is
     * exactly "TkErrorDescriptor". For example, a frame with code "Failed" and result type
     * "String" yields a descriptor named ServerSideError. A null error falls back to Generic.
     */
    private static TkErrorDescriptor createErrorDescriptor(ValidityError validityError, WebSocketResultFrame partnerResultFrame) {
        if(partnerResultFrame != null && partnerResultFrame.getResult() != null && "TkErrorDescriptor".equals(partnerResultFrame.getResultType())) {
            // Use the given error descriptor
            TypeAdapter<TkErrorDescriptor> tkErrorDescriptorAdapter = GsonUtils.getDefaultGson().getAdapter(TkErrorDescriptor.class);
            return tkErrorDescriptorAdapter.fromJsonTree(partnerResultFrame.getResult());
        } else {
            // Create a complete error descriptor
            return new TkErrorDescriptor((validityError != null ? validityError : ValidityError.Generic).toString(), null, null);
        }
    }

    /**
     * The failure is classified by its root cause. A TagTemporarilyLostException is checked first
     * and answered with TempError; the holder stays empty, so the loop continues. A cause that is
     * not an IOException is rethrown, so no response is sent and the session fails. An IOException
     * records LockCommunicationError and is answered with PermError.
     */
    private static WebSocketResponseFrame handleTransceiveError(final Ref<ValidityError> sendErrorHolder, AsyncException asyncException) throws AsyncException {
        Exception exception = asyncException.getRootCause();

        if (exception instanceof TagTemporarilyLostException) {
            // Indicate temporary error on platform, but leave it up to the caller to decide what to do
            Logger.info(logTag, "Tag temporarily lost. Will allow to retry.", exception);
            return new WebSocketResponseFrame(WebSocketResponseFrame.ResponseFrameState.TempError);
        }
        if (!(exception instanceof IOException)) {
            throw asyncException;
        }
        // Report a permanent error to the partner; the session fails once the response has been sent
        Logger.error(logTag, "Couldn't transceive data; aborting", exception);
        sendErrorHolder.value = ValidityError.LockCommunicationError;
        return new WebSocketResponseFrame(WebSocketResponseFrame.ResponseFrameState.PermError);
    }

    private static Promise<String> receiveAsync(final AsyncWebSocketConnection webSocketSession, CancellationToken cancellationToken) {
        return webSocketSession.receiveAsync(cancellationToken);
    }

    private static Promise<Void> transmitAsync(final AsyncWebSocketConnection webSocketSession, String message, CancellationToken cancellationToken) {
        return webSocketSession.transmitAsync(message, cancellationToken);
    }

    /**
     * Each close is guarded by its own recover. A failure to close one connection is only
     * logged, and the other connection is still closed.
     */
    private static Promise<Void> disconnectAll(final AsyncWebSocketConnection webSocketSession, final DataTransceiver dataMessageTransceiver) {
        // Both closes start at the same time. Each one recovers on its own, so the combined
        // promise still completes when a close fails.
        return Tasks.whenAll(
                Tasks.defer(() -> closeConnectionAsync(webSocketSession))
                        .then(closeInfo -> logDisconnected(closeInfo))
                        .recover(e -> logDisconnectError(e)),

                Tasks.defer(()->  disconnectDataAsync(dataMessageTransceiver))
                        .recover(e -> logDataDisconnectError(e))
        ).asVoid();
    }

    /**
     * Returns null only to give recover a value for the Void chain.
     */
    private static Void logDataDisconnectError(AsyncException t) {
        Logger.warn(logTag, "couldn't disconnect data connection");
        return null;
    }

    private static Promise<Void> disconnectDataAsync(DataTransceiver dataMessageTransceiver) {
        return dataMessageTransceiver.disconnectAsync();
    }


    /**
     * The null return fills the value slot of the recovered close chain.
     */
    private static Object logDisconnectError(AsyncException t) {
        Logger.warn(logTag, "couldn't disconnect websocket connection");
        return null;
    }
    /**
     * closeInfo may be null, and that case is logged without a code.
     */
    private static Object logDisconnected(AsyncWebSocketConnection.CloseInfo closeInfo) {
        if (closeInfo != null) {
            Logger.debug(logTag, "wbesocket disconnected with code " + closeInfo.getCode() + ", reason '" + closeInfo.getReason() + "'.");
        } else {
            Logger.debug(logTag, "wbesocket disconnected without code.");
        }

        return null;
    }

}
